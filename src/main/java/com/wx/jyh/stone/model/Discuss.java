/*
 * One comment on an offer, holding the commenting user and the answered user, if any.
 */
package com.wx.jyh.stone.model;

public class Discuss {

    public int discussId;
public String offerId;
    public int discussUserId;
    public String discussDetail;
    public Time discussCreateTime;
    /**
     * Offer.addDiscuss stores the answered user's id here, or 0.
     */
    public int discussAnswer;

    public User disUser;

    public User ansUser;
}
