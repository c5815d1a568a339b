/*
 * Describes one colour option with id, order, name and photo key. create sets only the name and
 * id, and getImageUrl adds the photo key to a fixed base address.
 */
package com.wx.jyh.stone.model;

public class SmallCategoryColor {
    public int smallCategoryColorId;
    public int smallCategoryColorOrder;
    public String smallCategoryColorName;
    public String smallCategoryColorPhoto;

    public static SmallCategoryColor create(String name, int id) {
        SmallCategoryColor color = new SmallCategoryColor();
        color.smallCategoryColorId = id;
        color.smallCategoryColorName = name;
        return color;
    }

    public String getImageUrl() {
        return "http://cdn-b.example/"
                + smallCategoryColorPhoto;
    }
}
