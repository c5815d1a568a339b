package com.wx.xframework.bitmap;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class InputValidator {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern SMS_CODE = Pattern.compile("^\\d{4,6}$");

    /** 11位大陆手机号 */
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /** 4到6位数字验证码 */
    public static boolean isSmsCode(String code) {
        return code != null && SMS_CODE.matcher(code).matches();
    }
}
