/*
 * Response adding a token field besides the inherited toKen field.
 */
package com.wx.jyh.stone.model;

public class QiniuToken extends BaseReponse {
   public String token;
}
