package com.wx.xframework.bitmap;

import android.util.Base64;

/**
 * Base64编码（密码按此编码后发送和保存）
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
