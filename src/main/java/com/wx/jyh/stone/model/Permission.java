/*
 * Like GetPermission, but friend is a Friend relation row rather than a User.
 */
package com.wx.jyh.stone.model;

public class Permission {
    public int viewPermissionType;
    public int viewPermissionId;
    public int viewPermissionSelf;
    public int viewPermissionFriend;

    public Friend friend;
}
