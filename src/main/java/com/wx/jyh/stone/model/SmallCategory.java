/*
 * Holds one small category as filled from server JSON by field name. It also has two factory
 * methods for building instances by hand and a helper that turns the stored photo key into a full
 * image address.
 */
package com.wx.jyh.stone.model;

import java.util.ArrayList;

public class SmallCategory {
    /**
     * Starts at -1, so an instance made with create(String) keeps -1 unless an id is set
     * afterwards.
     */
    public int smallCategoryId = -1;
    public String smallCategoryName;
    public int bigCategoryId;
    public String bigCategoryName;
    public int userId;
    public int offerCount;
    public String smallCategoryPhoto;
    public int searchCount;
    public int interestCount;
    public ArrayList<Offer> offerList;
    public ArrayList<SmallCategory> smallCategoryList;
    public String smallCategoryPinyin;
    public String smallCategoryPinyinAll;
    public int isInterest;
    public Offer firstOffer;

    public static SmallCategory create(String name, int id) {
        SmallCategory smallCategory = new SmallCategory();
        smallCategory.smallCategoryName = name;
        smallCategory.smallCategoryId = id;
        return smallCategory;
    }

    public static SmallCategory create(String name) {
        SmallCategory smallCategory = new SmallCategory();
        smallCategory.smallCategoryName = name;
        return smallCategory;
    }

    /**
     * Adds the photo key to a fixed base address; when smallCategoryPhoto is null, the result ends
     * in the text null.
     */
    public String getImageUrl() {
        return "http://cdn-a.example/" + smallCategoryPhoto;
    }

    @Override
    public String toString() {
        return "SmallCategory{" +
                "smallCategoryId=" + smallCategoryId +
                ", smallCategoryName='" + smallCategoryName + '\'' +
                ", bigCategoryId=" + bigCategoryId +
                ", userId=" + userId +
                ", offerCount=" + offerCount +
                ", interestCount=" + interestCount +
                ", offerList=" + offerList +
                ", isInterest=" + isInterest +
                ", firstOffer=" + firstOffer +
                '}';
    }
}
