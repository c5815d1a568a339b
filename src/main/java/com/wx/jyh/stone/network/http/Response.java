/*
 * Groups the Gson target types for server replies. Each nested class extends BaseReponse and adds
 * the list or object fields one reply carries, and RequestClass describes an outgoing call. Field
 * names must match the JSON keys exactly because Gson maps by name. For example, RecommendFriends
 * reads a key spelled FriendRelationList with a capital F, and PermissionList reads vplist in
 * lower case. The class shares its simple name with Volley's Response, so files in this package
 * that import Volley's class get that one instead.
 */
package com.wx.jyh.stone.network.http;

import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.model.Friend;
import com.wx.jyh.stone.model.FriendRelation;
import com.wx.jyh.stone.model.GetPermission;
import com.wx.jyh.stone.model.InterestUser;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.PushMessage;
import com.wx.jyh.stone.model.Recommend;
import com.wx.jyh.stone.model.SmallCategory;
import com.wx.jyh.stone.model.User;

import java.util.ArrayList;
import java.util.HashMap;

public class Response {
    /**
     * Pairs a method name with a map of named parameters whose values may be of any type.
     */
    public static class RequestClass{
        public String method;
        public HashMap<String,Object> param;
    }

    public static class StoneStoreHouse extends BaseReponse {
        public ArrayList<SmallCategory> smallCategoryList;
    }

    public static class MyAttentionTags extends BaseReponse {
        public ArrayList<SmallCategory> smallCategoryList;
    }

    public static class AttentionMe extends BaseReponse {
        public ArrayList<User> userList;
    }

    public static class AttentionUserList extends BaseReponse {
        public ArrayList<User> userList;
    }

    public static class AtteionLabel extends BaseReponse {
        public ArrayList<InterestUser> interestUserList;
    }

    /**
     * Here user is a list, unlike LoginResponse where it is a single User, so the JSON under this
     * key must be an array.
     */
    public static class AttentionOther extends BaseReponse {
        public ArrayList<User> user;
    }

    public static class NewFriends extends BaseReponse {
        public ArrayList<User> newFriends;
    }

    /**
     * Besides the user record, login returns the friend list under the frList key.
     */
    public static class LoginResponse extends BaseReponse {
        public User user;
        public ArrayList<Friend> frList;
    }

    public static class RegisterResponse extends BaseReponse {
        public User user;
    }

    /**
     * Reads two separate category lists from the keys smallCategoryList and scList.
     */
    public static class AttentionTags extends BaseReponse {
        public ArrayList<SmallCategory> smallCategoryList;
        public ArrayList<SmallCategory> scList;
    }

    public static class RecommendCorporation extends BaseReponse {
        public ArrayList<Recommend> rcList;
    }

    public static class RecommendFriends extends BaseReponse {
        public ArrayList<FriendRelation> FriendRelationList;
    }

    public static class PermissionList extends BaseReponse {
        public ArrayList<GetPermission> vplist;
    }

    public static class CorporationOfferList extends BaseReponse {
        public ArrayList<Offer> offerList;
    }

    /**
     * TagAllOffer, TagFriendsOffer and TagRecommendOffer all read the same smallCategory key. Each
     * reads its offers from a differently named key: allOffer, friendOffer or recommendOffer.
     */
    public static class TagAllOffer extends BaseReponse {
        public SmallCategory smallCategory;
        public ArrayList<Offer> allOffer;
    }

    public static class TagFriendsOffer extends BaseReponse {
        public SmallCategory smallCategory;
        public ArrayList<Offer> friendOffer;
    }

    public static class TagRecommendOffer extends BaseReponse {
        public SmallCategory smallCategory;
        public ArrayList<Offer> recommendOffer;
    }

    public static class PushMessageList extends BaseReponse {
        public ArrayList<PushMessage> pmList;
    }
}
