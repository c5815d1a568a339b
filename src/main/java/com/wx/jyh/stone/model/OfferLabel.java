/*
 * Links one label to one offer; Offer reads only labelId.
 */
package com.wx.jyh.stone.model;

public class OfferLabel {
    public int offerLabelId;
public int offerId;
    public int labelId;
    public Time createTime;

}
