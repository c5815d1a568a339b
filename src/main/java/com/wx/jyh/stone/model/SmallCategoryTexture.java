/*
 * Describes one texture option, stored in venation-named fields for id, order, name and photo key.
 * create sets only the name and id, and getImageUrl adds the photo key to a fixed base address.
 */
package com.wx.jyh.stone.model;

public class SmallCategoryTexture {
    public int smallCategoryVenationId;
    public int smallCategoryVenationOrder;
    public String smallCategoryVenationName;
    public String smallCategoryVenationPhoto;

    public static SmallCategoryTexture create(String name, int id) {
        SmallCategoryTexture texture = new SmallCategoryTexture();
        texture.smallCategoryVenationName = name;
        texture.smallCategoryVenationId = id;
        return texture;
    }

    public String getImageUrl() {
        return "http://cdn-b.example/"
                + smallCategoryVenationPhoto;
    }
}
