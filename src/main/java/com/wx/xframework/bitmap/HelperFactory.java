package com.wx.xframework.bitmap;

/**
 * 工具对象工厂
 */
public class HelperFactory {

    private static final String DEFAULT_TAG = "stone";

    public static Logger getLogger() {
        return new Logger(DEFAULT_TAG);
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }
}
