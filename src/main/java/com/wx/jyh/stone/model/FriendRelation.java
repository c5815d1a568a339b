/*
 * Same relation fields as Friend, but only friendUser is public.
 */
package com.wx.jyh.stone.model;

public class FriendRelation {
    int friendRelationId;
    int friendRelationSelfId;
    int friendRelationFriendId;
    int friendRelationMutual;

    public User friendUser;
}
