/*
 * A recommendation entry pointing at a company home. Both URL getters delegate to corporationHome,
 * which must be non-null, and return its logo or photo address.
 */
package com.wx.jyh.stone.model;

public class Recommend {
    public int recommendType;
    public int recommendCategoryId;
    public int recommendCorporationId;
    public int corporationHomeId;
    public Corporation corporationHome;
    public int recommendOrder;
    public Time recommendCreateTime;
    public Time recommendEndTime;
    public String recommendMarket;

    public String getCorporationImageUrl(){
        return corporationHome.getImageUrl();
    }

    public String getCorporationPhotoUrl(){
        return corporationHome.getPhotoUrl();
    }

}
