package com.wx.xframework.bitmap;

import android.content.Context;

/**
 * dp与px换算
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 向图片服务器请求缩略图时的宽度：按屏幕密度折回到mdpi的像素数
     */
    public static int getScaledWidth(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
