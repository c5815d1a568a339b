/*
 * Plain data record for one user business card, with public fields read and written directly.
 */
package com.wx.jyh.stone.model;

public class UserBusinessCard {
    public int userBusinessCardId;
    public int userId;
    public String userBusinessCardName;
    public String userBusinessCardPhoto;
    public int userBusinessCardStatus;
    public String userBusinessCardCreateTime;
}
