/*
 * Holds one top-level category. create fills only the name and id, and getImageUrl joins a fixed
 * base address with bigCategoryImg.
 */
package com.wx.jyh.stone.model;

public class BigCategory {
    public int bigCategoryId;
    public int bigCategorySort;
    public int bigCategorySearch;
    public String bigCategoryName;
    public String bigCategoryImg;
    /**
     * The other fields keep Java defaults: zero ints and a null image name.
     */
    public static BigCategory create(String bigCategoryName , int bigCategoryId){
        BigCategory bigCategory = new BigCategory();
        bigCategory.bigCategoryName = bigCategoryName;
        bigCategory.bigCategoryId = bigCategoryId;
        return bigCategory;
    }

    public String getImageUrl(){
        return "http://category-images.example/"+bigCategoryImg;
    }

}
