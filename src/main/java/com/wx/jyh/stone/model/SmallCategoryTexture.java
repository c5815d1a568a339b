package com.wx.jyh.stone.model;

public class SmallCategoryTexture {
    public int smallCategoryVenationId;
    public int smallCategoryVenationOrder;
    public String smallCategoryVenationName;
    public String smallCategoryVenationPhoto;

    public static SmallCategoryTexture create(String name, int id) {
        SmallCategoryTexture scv = new SmallCategoryTexture();
        scv.smallCategoryVenationName = name;
        scv.smallCategoryVenationId = id;
        return scv;
    }

    public String getImageUrl() {
        return "http://cdn-b.example/"
                + smallCategoryVenationPhoto;
    }
}
