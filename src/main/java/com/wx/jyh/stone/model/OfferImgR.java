/*
 * Upload form of an image: its id, its key and its MarkerR entries. One factory copies an OfferImg
 * along with its markers. The other starts an entry from a single Marker with offerImgUrl left
 * null, and getUpdateMarkerListR then adds further markers to it.
 */
package com.wx.jyh.stone.model;

import android.util.Log;

import java.util.ArrayList;

public class OfferImgR {
    public String offerImgID;
    public String offerImgUrl;
    public ArrayList<MarkerR> markers = new ArrayList<MarkerR>();

    public static OfferImgR create(OfferImg img){
        OfferImgR offerImgR = new OfferImgR();
        offerImgR.offerImgUrl = img.offerImgUrl;
        offerImgR.offerImgID = img.offerImgId;
        // markers already starts as an empty list from its initializer, so an image with no
        // markers still gives a non-null list.
        if(img.markerList!=null&&img.markerList.size()>0){
            offerImgR.markers = new ArrayList<MarkerR>();
            Log.e(""  , "offerImg.markers="+img.markerList);
            for(Marker marker : img.markerList){
                offerImgR.markers.add(MarkerR.create(marker));
            }
        }
        return offerImgR;
    }

    public static OfferImgR create(Marker marker){
        OfferImgR offerImgR = new OfferImgR();
        offerImgR.offerImgID = marker.offerImgId;
        offerImgR.markers.add(MarkerR.create(marker));
        return offerImgR;
    }
}
