/*
 * One company home entry. getImageUrl and getPhotoUrl join the same fixed image base address with
 * the logo or the photo file name.
 */
package com.wx.jyh.stone.model;

public class Corporation {
    public int corporationHomeId;
    public String corporationHomeName;
    public String corporationHomeLogo;
    public String corporationHomePhoto;
    public Time corporationHomeCreateTime;

    public String getImageUrl(){
        return "http://images.example/"+corporationHomeLogo;
    }

    public String getPhotoUrl(){
        return "http://images.example/"+corporationHomePhoto;
    }

}
