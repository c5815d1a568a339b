/*
 * Response wrapping a list of offers that stays null unless set.
 */
package com.wx.jyh.stone.model;

import java.util.ArrayList;

public class OfferList extends BaseReponse{
    public ArrayList<Offer> offerList;
}
