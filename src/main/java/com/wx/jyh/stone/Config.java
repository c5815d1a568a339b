/*
 * Static global settings: directories under the external storage root, the gateway address, and
 * image-loader display options. The two option objects are built lazily on first request and then
 * reused. The alias getters delegate to them, so all content-image callers share one instance and
 * all avatar callers share another.
 */
package com.wx.jyh.stone;

import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 全局配置：目录、网关地址、图片显示参数（目录不带结尾的"/"）
 */
public class Config {

    /**
     * Evaluated once at class load, so the directories reflect the external storage path at that
     * moment.
     */
    private static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/jstone";
    /** 缓存目录 */
    public static String cacheDir = ROOT_DIR + "/cache";
    /** 下载目录 */
    public static String downloadDir = ROOT_DIR + "/download";

    private static final String GATEWAY_URL = "http://gateway.example/store/console/dispatch/gateway.do";

    /**
     * Null until the first getImageDefaultOptions call. After that the same object is returned
     * every time.
     */
    private static DisplayImageOptions imageOptions;
    private static DisplayImageOptions avatarOptions;

    /** 旧式接口（method、param参数）的地址 */
    public static String getGateWayUrl() {
        return GATEWAY_URL;
    }

    /** 内容图片 */
    public static DisplayImageOptions getImageDefaultOptions() {
        // Both option sets cache in memory and on disk and honour EXIF orientation.
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).build();
        }
        return imageOptions;
    }

    /**
     * Alias for getImageDefaultOptions that returns the same shared instance.
     */
    public static DisplayImageOptions getImageOptions() {
        return getImageDefaultOptions();
    }

    /**
     * A second alias for the same shared content-image options.
     */
    public static DisplayImageOptions getDisplayOptions() {
        return getImageDefaultOptions();
    }

    /** 头像：圆形显示 */
    public static DisplayImageOptions getAvatarDisplayOptions() {
        // Same caching settings as the content options plus a circle displayer, kept in its own
        // field so the two never share a displayer.
        if (avatarOptions == null) {
            avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).displayer(new CircleBitmapDisplayer()).build();
        }
        return avatarOptions;
    }

    /**
     * Alias for getAvatarDisplayOptions that returns the same circular instance.
     */
    public static DisplayImageOptions getAvatarOptions() {
        return getAvatarDisplayOptions();
    }
}
