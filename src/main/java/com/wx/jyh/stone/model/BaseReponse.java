/*
 * Common response fields that other response models inherit: code, data and token.
 */
package com.wx.jyh.stone.model;

/**
 * 返回结果
 */
public class BaseReponse {
    public String rCode;

    public String rData;

    public String toKen;
}
