/*
 * One interest record; its creation time is kept as plain text.
 */
package com.wx.jyh.stone.model;

/**
 * 中意
 */
public class Interest {
    public int interestId;
    public int interestObjectId;
    public int userId;
    public int interestType;
    public String interestCreateTime;
}
