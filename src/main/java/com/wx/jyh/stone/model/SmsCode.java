/*
 * Adds a verificationCode string to the common BaseReponse response fields.
 */
package com.wx.jyh.stone.model;

public class SmsCode extends BaseReponse{
    public String verificationCode;
}
