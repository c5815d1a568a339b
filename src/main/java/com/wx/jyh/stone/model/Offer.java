/*
 * Models a posted offer and converts its images, markers and labels into OfferImgR and MarkerR
 * forms. create builds a new offer for the current user with a random UUID id and one OfferImg per
 * local image path. Images upload one at a time. getNextImage returns the first image not yet
 * uploaded and gives it a key, getProgress maps that image's progress to an overall percentage,
 * and resetUploadState clears every flag so uploading starts over. getOfferImgListR,
 * getUpdateMarkerListR and getContentMarkerListR return null rather than an empty list when their
 * source is null or empty.
 */
package com.wx.jyh.stone.model;

import android.util.Log;

import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.util.IdComparator;
import com.wx.xframework.base.ClientApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class Offer {

    public String offerId;
    public String offerProvince;
    public String offerCity;
    public int offerBigCategoryId;
    public int offerSmallCategoryId;
    public int userId;
    public String offerContent;
    public int offerOff;
    public int offerPop;
    public int offerDiscount;
    public Time offerCreateTime;
    public int offerType;
    public int offerColor;
    public int interest;
    public int discussCount;
    public String userNickname;
    public String userPhoto;
    public String userProvince;
    public String userCity;
    public String userCoName;
    public String userAuthor;
    public String bigCategoryName;
    public String smallCategoryName;
    public int interestCount;

    public ArrayList<Discuss> discussList;
    public ArrayList<OfferImg> offerImgList;
    public ArrayList<Marker> markerList;
    public ArrayList<Marker> contentMarkList;
    public ArrayList<OfferLabel> offerLabelList;

    public ArrayList<Integer> offerLabelIDs;

    public User user;

    public BigCategory bigCategory;
    public SmallCategory smallCategory;

    public ArrayList<Integer> remindFriends;

    /**
     * bigCategory and smallCategory are kept as objects; offerBigCategoryId and
     * offerSmallCategoryId are not set here.
     */
    public static Offer create(String content, CharSequence[] images, int offerColor, String province, ArrayList<Integer> remindList, BigCategory bigCategory, SmallCategory smallCategory) {
        Offer offer = new Offer();
        offer.bigCategory = bigCategory;
        offer.smallCategory = smallCategory;
        offer.offerId = UUID.randomUUID().toString();
        offer.userId = DataManager.getInstance().getUserId();
        offer.offerOff = 0;
        offer.offerCreateTime = Time.createCurrentTime();
        offer.interest = 0;
        offer.user = DataManager.getInstance().getUser();
        offer.offerContent = content;
        offer.offerColor = offerColor;
        offer.offerProvince = province;
        offer.remindFriends = remindList;
        // Null or empty images leave offerImgList null. hasPhotos, getImageUrls and getNextImage
        // treat that as no photos, while getProgress requires the list to be non-null.
        if (images != null && images.length > 0) {
            offer.offerImgList = new ArrayList<OfferImg>();
            for (int i = 0, size = images.length; i < size; i++) {
                // The CharSequence text is stored as the local path. Each OfferImg gets its own
                // random id and isLocal set to true.
                OfferImg offerImg = OfferImg.create(images[i].toString());
                offer.offerImgList.add(offerImg);
                Log.d("", offerImg.toString());
            }
        }
        return offer;
    }

    /**
     * Merges label ids from offerLabelList and then offerLabelIDs, and sorts the result with
     * IdComparator. Example: labels 5,2 and ids 2,7 collect 5,2,7 before sorting. The result is
     * always a list, possibly empty.
     */
    public ArrayList<Integer> getOfferLabelIDs() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (offerLabelList != null && offerLabelList.size() > 0) {
            for (OfferLabel label : offerLabelList) {
                list.add(label.labelId);
            }
        }
        if (offerLabelIDs != null) {
            for (Integer id : offerLabelIDs) {
                // Only ids not already present are added, so repeats from offerLabelIDs are
                // dropped, while repeats inside offerLabelList are kept.
                if (!list.contains(id)) {
                    list.add(id);
                }
            }
        }
        if (list != null) {
            Collections.sort(list, new IdComparator());
        }
        Log.e("", "labelIDs=" + offerLabelIDs);
        return list;
    }

    /**
     * Replaces offerLabelList with bare OfferLabel objects that hold only labelId, and offerLabelIDs
     * with the given ids; null input sets both to null.
     */
    public void updateLabel(ArrayList<Integer> labels) {
        ArrayList<OfferLabel> arrayList = null;
        if (labels != null) {
            arrayList = new ArrayList<OfferLabel>();
            // Each Integer is unboxed into labelId, so a null element in labels throws here.
            for (Integer id : labels) {
                OfferLabel label = new OfferLabel();
                label.labelId = id;
                arrayList.add(label);
            }
        }
        offerLabelList = arrayList;
        // Both fields now hold the same ids, so getOfferLabelIDs returns each id once after its
        // merge.
        offerLabelIDs = labels;
    }

    /**
     * 以文字标示的图片
     */
    public ArrayList<MarkerR> getContentMarkerListR() {
        ArrayList<MarkerR> list = null;
        // Null or empty contentMarkList gives null. Otherwise each Marker maps to one MarkerR, in
        // order.
        if (contentMarkList != null && contentMarkList.size() > 0) {
            list = new ArrayList<MarkerR>();
            for (Marker marker : contentMarkList) {
                list.add(MarkerR.create(marker));
            }
        }
        return list;
    }

    /**
     * Groups markerList by offerImgId into one OfferImgR per image, in order of first appearance.
     * Example: markers on images A, B, A give [A with two markers, B with one].
     */
    public ArrayList<OfferImgR> getUpdateMarkerListR() {
        ArrayList<OfferImgR> list = null;
        if (markerList != null && markerList.size() > 0) {
            list = new ArrayList<OfferImgR>();
            for (Marker marker : markerList) {
                OfferImgR offerImg = null;
                // The scan has no break, but each id is added only once, so at most one entry
                // matches.
                for (OfferImgR offerImgR : list) {
                    if (offerImgR.offerImgID.equals(marker.offerImgId)) {
                        offerImg = offerImgR;
                    }
                }
                if (offerImg != null) {
                    //存在OfferImg
                    offerImg.markers.add(MarkerR.create(marker));
                } else {
                    //不存在，新的offerImg
                    offerImg = OfferImgR.create(marker);
                    list.add(offerImg);
                }
            }
        }
        return list;
    }

    /**
     * Converts every image, carrying over its offerImgUrl key and its own markers.
     */
    public ArrayList<OfferImgR> getOfferImgListR() {
        ArrayList<OfferImgR> list = null;
        if (offerImgList != null && offerImgList.size() > 0) {
            list = new ArrayList<OfferImgR>();
            Log.e("", "offerImgList=" + offerImgList.toString());
            for (OfferImg img : offerImgList) {
                list.add(OfferImgR.create(img));
            }
        }
        return list;
    }

    /**
     * Builds one URL per image, sized to the screen width from ClientApplication. Each URL comes
     * from offerImgUrl, not localUrl, so images need their key set first.
     */
    public CharSequence[] getImageUrls() {
        CharSequence[] urls = null;
        if (offerImgList != null && offerImgList.size() > 0) {
            urls = new CharSequence[offerImgList.size()];
            for (int i = 0; i < offerImgList.size(); i++) {
                urls[i] = offerImgList.get(i).getImageUrl(ClientApplication.getInstance().getScreenWidth());
            }
        }
        return urls;
    }

    /**
     * Turns one image's progress into an overall percentage, counting images before it as
     * finished. The image is matched by identity (==), and the result is 0 when it is not in the
     * list.
     */
    public int getProgress(OfferImg offerImg, double progress) {
        int pro = 0;
        int count = offerImgList.size();
        for (int i = 0; i < offerImgList.size(); i++) {
            if (offerImgList.get(i) == offerImg) {
                // Each image has a 100 / count share, integer division done before the double
                // multiply. Example: count 4, i 1, progress 0.5 gives cpro = 25 * 0.5 = 12.5,
                // base 25, result 37.
                double cpro = 100 / count * progress;
                if (i > 0) {
                    // Multiplies before dividing, so with count 3 and i 2 the base is 200 / 3 =
                    // 66.
                    pro = (i * 100 / count);
                }
                // The compound assignment truncates the double sum toward zero to fit int.
                pro += cpro;
                break;
            }
        }
        return pro;
    }

    public boolean hasPhotos() {
        boolean hasPhotos = false;
        if (offerImgList != null && offerImgList.size() > 0) {
            hasPhotos = true;
        }
        return hasPhotos;
    }

    /**
     * Reads user.userPhoto, not the flat userPhoto field, so user must be set.
     */
    public String getUserPhoto() {
        return "http://images.example/" + user.userPhoto;
    }

    /**
     * 寻找待上传的图片
     */
    public OfferImg getNextImage() {
        if (offerImgList != null && offerImgList.size() > 0) {
            for (int i = 0; i < offerImgList.size(); i++) {
                OfferImg offerImg = offerImgList.get(i);
                if (!offerImg.isUploaded) {
                    // generateKey runs on every call and embeds the current second. Calling again
                    // before isUploaded is set can therefore give the same image a new
                    // offerImgUrl.
                    offerImg.generateKey(i);
                    return offerImg;
                }
            }
        }
        return null;
    }

    /**
     * After this, the next getNextImage starts again from the first image and gives it a fresh
     * key.
     */
    public void resetUploadState() {
        if (offerImgList != null && offerImgList.size() > 0) {
            for (int i = 0; i < offerImgList.size(); i++) {
                OfferImg offerImg = offerImgList.get(i);
                offerImg.isUploaded = false;
            }
        }
    }

    /**
     * Builds a local comment by the current user and puts it first in discussList, which must be
     * non-null. discussId stays 0, and discussCount is not changed.
     */
    public Discuss addDiscuss(String detail, User userAnswer) {
        Discuss discuss = new Discuss();
        discuss.discussDetail = detail;
        discuss.ansUser = userAnswer;
        discuss.discussAnswer = userAnswer != null ? userAnswer.userId : 0;
        discuss.discussCreateTime = Time.createCurrentTime();
        discuss.discussId = 0;
        discuss.offerId = this.offerId;
        discuss.disUser = DataManager.getInstance().getUser();
        discussList.add(0, discuss);
        return discuss;
    }

    @Override
    public String toString() {
        return "Offer{" +
                "offerId='" + offerId + '\'' +
                ", offerProvince='" + offerProvince + '\'' +
                ", offerCity='" + offerCity + '\'' +
                ", offerBigCategoryId=" + offerBigCategoryId +
                ", offerSmallCategoryId=" + offerSmallCategoryId +
                ", userId=" + userId +
                ", offerContent='" + offerContent + '\'' +
                ", offerOff=" + offerOff +
                ", offerPop=" + offerPop +
                ", offerDiscount=" + offerDiscount +
                ", offerCreateTime=" + offerCreateTime +
                ", offerType=" + offerType +
                ", offerColor=" + offerColor +
                ", interest=" + interest +
                ", discussCount=" + discussCount +
                ", userNickname='" + userNickname + '\'' +
                ", userPhoto='" + userPhoto + '\'' +
                ", userProvince='" + userProvince + '\'' +
                ", userCity='" + userCity + '\'' +
                ", userCoName='" + userCoName + '\'' +
                ", userAuthor='" + userAuthor + '\'' +
                ", bigCategoryName='" + bigCategoryName + '\'' +
                ", smallCategoryName='" + smallCategoryName + '\'' +
                ", interestCount=" + interestCount +
                ", discussList=" + discussList +
                ", offerImgList=" + offerImgList +
                ", markerList=" + markerList +
                ", contentMarkList=" + contentMarkList +
                ", offerLabelList=" + offerLabelList +
                ", user=" + user +
                ", bigCategory=" + bigCategory +
                ", smallCategory=" + smallCategory +
                ", remindFriends=" + remindFriends +
                '}';
    }
}
