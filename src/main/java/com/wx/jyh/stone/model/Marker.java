/*
 * A marker placed on an offer image at markerX/markerY, with text, orientation and type. create
 * builds one for the current user from DataManager and stamps it with Time.createCurrentTime(). It
 * leaves markerId and offerId at 0. MarkerR.create later turns it into the string-based upload
 * form.
 */
package com.wx.jyh.stone.model;

import com.wx.jyh.stone.c.DataManager;

public class Marker {
    public int markerId;
    public int userId;
    public int offerId;
    public String offerImgId;
    public String markerDetail;
    public Time markerTime;
    public float markerX;
    public float markerY;
    public int markerOrientation;
    public  int markerType;

    /**
     * offerImgId links the marker to an OfferImg; Offer.getUpdateMarkerListR groups markers by
     * this value.
     */
    public static Marker create(float x , float y , String markerDetail , int orientation , int markerType , String offerImgId){
        Marker marker = new Marker();
        marker.markerX = x;
        marker.markerY = y;
        marker.markerDetail = markerDetail;
        marker.markerOrientation = orientation;
        marker.markerType  = markerType;
        marker.markerTime = Time.createCurrentTime();
        marker.userId = DataManager.getInstance().getUserId();
        marker.offerImgId = offerImgId;
        return marker;
    }

    @Override
    public String toString() {
        return "Marker{" +
                "markerId=" + markerId +
                ", userId=" + userId +
                ", offerId=" + offerId +
                ", offerImgId='" + offerImgId + '\'' +
                ", markerDetail='" + markerDetail + '\'' +
                ", markerTime=" + markerTime +
                ", markerX=" + markerX +
                ", markerY=" + markerY +
                ", markerOrientation=" + markerOrientation +
                ", markerType=" + markerType +
                '}';
    }
}
