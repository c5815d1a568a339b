/*
 * One push record parsed by Gson in MyReceiver. MyReceiver reads only pushMessageOperType and
 * operId, and uses operId only for type 600.
 */
package com.wx.jyh.stone.model;

/**
 * 推送
 */
public class PushMessage {
    public int pushMessageId;
    public int pushMessageStatus;
    public Time pushMessageDate;
    public String pushMessageContext;
    public int pushMessageOperType;
    public User sendUser;
    public int sendUserId;
    public int sendView;
    public int receiveUserId;
    public User receiveUser;
    public int receiveView;
    public Offer offer;
    public int offerId;
    public int pushMessageView;
    public int operId;
}
