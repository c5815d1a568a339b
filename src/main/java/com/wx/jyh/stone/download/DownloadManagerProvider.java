/*
 * Lazily creates one shared DownloadManager on the first call and returns that same instance
 * afterwards; synchronized, so concurrent first calls cannot create two.
 */
package com.wx.jyh.stone.download;

import android.content.Context;

/**
 * 全局唯一的下载管理器
 */
public class DownloadManagerProvider {

    private static DownloadManager downloadManager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            downloadManager = new DownloadManager();
        }
        return downloadManager;
    }
}
