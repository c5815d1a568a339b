/*
 * Wraps a single User under the key user.
 */
package com.wx.jyh.stone.model;

public class InterestUser {
    public User user;
}
