/*
 * A friend relation row with the related user's profile attached.
 */
package com.wx.jyh.stone.model;

public class Friend {
    public int friendRelationId;
    public int friendRelationSelfId;
    public int friendRelationFriendId;
    public int friendRelationMutual;

    public User friendUser;
}
