/*
 * View-permission entry whose friend field is a User directly.
 */
package com.wx.jyh.stone.model;

public class GetPermission {
    public int viewPermissionType;
    public int viewPermissionId;
    public int viewPermissionSelf;
    public int viewPermissionFriend;

    public User friend;
}
