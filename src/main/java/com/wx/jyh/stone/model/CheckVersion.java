/*
 * Extends the base response with startup data: a loading photo name, version numbers, key/value
 * config entries, and label and category lists that start as empty lists. getLoadingPic prefixes
 * index_loading_photo with a fixed image base address.
 */
package com.wx.jyh.stone.model;

import java.util.ArrayList;

/**
 * 获取最新的版本信息
 */
public class CheckVersion extends BaseReponse {
    public String index_loading_photo;
    public int version_now;
    public int forceUpdate;

    public class Version{
        public int systemConfigId;
        public String systemConfigKey;
        public String systemConfigValue;
        public String systemConfigNote;
    }
    public ArrayList<Version> version = new ArrayList<Version>();

    public ArrayList<LabelCategory> LabelCategoryList = new ArrayList<LabelCategory>();

    public ArrayList<BigCategory> bigCategoryList = new ArrayList<BigCategory>();

    public ArrayList<SmallCategoryColor> smallCategoryColorList = new ArrayList<SmallCategoryColor>();

    /**
     * The JSON key is smallCategoryVenationList, but its elements are SmallCategoryTexture.
     */
    public ArrayList<SmallCategoryTexture> smallCategoryVenationList = new ArrayList<SmallCategoryTexture>();

    public String getLoadingPic(){
        return "http://images.example/"+index_loading_photo;
    }
}
