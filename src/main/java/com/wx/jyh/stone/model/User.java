/*
 * Serves both as a response envelope, through BaseReponse, and as the user record that Gson fills
 * by field name. It holds profile, address and level fields, counters, related offers and
 * permissions, and an optional corporation. getUserPhoto builds a sized image address from the
 * stored photo key, and toString dumps most fields for logging.
 */
package com.wx.jyh.stone.model;

import java.util.ArrayList;

public class User extends BaseReponse {
    /**
     * Because the type is both envelope and record, a reply can nest the actual user here. Callers
     * then read fields from this inner object rather than from the outer one.
     */
    public User user;

    public int userId;
    public String userPassword;
    public String userNickname;
    public String userPhoto;
    public String userPhone;
    public String userWeixinToken;
    public String userCountry;
    public String userProvince;
    public String userCity;
    public String userArea;
    public String userStreet;
    public int userAuthor;
    public int userExp;
    public int userClass;
    public int userPrope;
    public int userSpecial;
    public int userHonesLv;
    public int userSpecialLv;
    /**
     * Time objects keep Date's conventions, so month is 0-based and year counts from 1900.
     */
    public Time userRegisterTime;
    public Time userLastLoginTime;
    public int userPostCount;
    public int userSex;
    public String userCoName;
    public String corpDetail;

    public ArrayList<Offer> offerList;
    public ArrayList<Permission> vpList;
    public Offer firstOffer;
    public int isAddFriend;
    public int isInterest;
    public int postOfferCount;
    public int postSmallCategoryCount;
    public int interestSmallCategoryCount;
    public int interestUserCount;
    public int postOfferOFFCount;
    public UserCorporation userCorporation;
    public long pushMessageTime;
    public int pushMessageOperType;


    /**
     * Adds the photo key to a fixed base address and then an imageView2/1/w/ query with size as
     * the width. For example, size 100 ends the address in w/100. A null userPhoto appears as the
     * text null.
     */
    public String getUserPhoto(int size) {
        return "http://cdn-a.example/"
                + userPhoto + "?imageView2/1/w/"
                + size;
    }

    @Override
    public String toString() {
        return "User{" +
                "user=" + user +
                ", userId=" + userId +
                ", userPassword='" + userPassword + '\'' +
                ", userNickname='" + userNickname + '\'' +
                ", userPhoto='" + userPhoto + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", userWeixinToken='" + userWeixinToken + '\'' +
                ", userCountry='" + userCountry + '\'' +
                ", userProvince='" + userProvince + '\'' +
                ", userCity='" + userCity + '\'' +
                ", userArea='" + userArea + '\'' +
                ", userStreet='" + userStreet + '\'' +
                ", userAuthor=" + userAuthor +
                ", userExp=" + userExp +
                ", userClass=" + userClass +
                ", userPrope=" + userPrope +
                ", userSpecial=" + userSpecial +
                ", userHonesLv=" + userHonesLv +
                ", userSpecialLv=" + userSpecialLv +
                ", userRegisterTime=" + userRegisterTime +
                ", userLastLoginTime=" + userLastLoginTime +
                ", userPostCount=" + userPostCount +
                ", userSex=" + userSex +
                ", userCoName='" + userCoName + '\'' +
                ", corpDetail='" + corpDetail + '\'' +
                ", offerList=" + offerList +
                ", firstOffer=" + firstOffer +
                ", isAddFriend=" + isAddFriend +
                ", isInterest=" + isInterest +
                ", postOfferCount=" + postOfferCount +
                ", postSmallCategoryCount=" + postSmallCategoryCount +
                ", interestSmallCategoryCount=" + interestSmallCategoryCount +
                ", interestUserCount=" + interestUserCount +
                ", postOfferOFFCount=" + postOfferOFFCount +
                ", userCorporation=" + userCorporation +
                ", pushMessageOperType=" + pushMessageOperType +
                '}';
    }
}
