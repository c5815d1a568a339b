/*
 * One image of an offer, which starts as a local file and later gets a storage key. create makes a
 * local image with a random UUID id. Offer.getNextImage calls generateKey to set offerImgUrl, and
 * getImageUrl builds the remote address from that key and a width. Offer reads isUploaded to pick
 * the next image, and resetUploadState clears it.
 */
package com.wx.jyh.stone.model;

import com.wx.jyh.stone.c.DataManager;
import com.wx.xframework.bitmap.HelperFactory;
import com.wx.xframework.bitmap.Logger;

import java.util.ArrayList;
import java.util.UUID;

public class OfferImg {

    public String offerImgId;
    public int offerId;
    public String offerImgUrl;

    public String localUrl;

    public boolean isLocal;
    public boolean isUploaded;
public ArrayList<Marker> markerList;
    private static final Logger log = HelperFactory.getLogger();

    public static OfferImg create(String localUrl){
        OfferImg offerImg = new OfferImg();
        offerImg.offerImgId = UUID.randomUUID().toString();
        offerImg.isLocal = true;
        offerImg.localUrl = localUrl;
        return offerImg;
    }

    public void generateKey(int index){
        // Key format is userId_offer_seconds_index; for example, user 12 at second 1000 with index
        // 2 gives 12_offer_1000_2.
        offerImgUrl = DataManager.getInstance().getUserId()+"_offer_"+(System.currentTimeMillis()/1000l)+"_"+index;
    }

    /**
     * 按指定宽度获取图片地址
     */
    public String getImageUrl(int screenWidth){
        // Appends screenWidth to the query of the fixed base address plus the key.
        String url =  "http://images.example/"+offerImgUrl+"?imageView2/1/w/"+screenWidth;
        log.debug("image Url="+url);
        return url;
    }

    @Override
    public String toString() {
        return "OfferImg{" +
                "offerImgId='" + offerImgId + '\'' +
                ", offerId=" + offerId +
                ", offerImgUrl='" + offerImgUrl + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", isLocal=" + isLocal +
                ", isUploaded=" + isUploaded +
                ", markerList=" + markerList +
                '}';
    }
}
