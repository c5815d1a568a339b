package com.wx.jyh.stone.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wx.jyh.stone.Config;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小：应用缓存目录、Config.cacheDir 和图片加载器的磁盘缓存
 */
public class CacheUtils {

    /**
     * 缓存总大小，如 "65.0Byte"、"1.25KB"、"3.10MB"
     */
    public static String getCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        size += getFolderSize(new File(Config.cacheDir));
        if (ImageLoader.getInstance().isInited() && ImageLoader.getInstance().getDiskCache() != null) {
            File imageCacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
            // 图片缓存若在上面的目录里则不重复计算
            if (imageCacheDir != null && !isInside(imageCacheDir, context.getCacheDir())
                    && !isInside(imageCacheDir, new File(Config.cacheDir))) {
                size += getFolderSize(imageCacheDir);
            }
        }
        return getFormatSize(size);
    }

    private static boolean isInside(File file, File dir) {
        if (dir == null) {
            return false;
        }
        String path = file.getAbsolutePath();
        String dirPath = dir.getAbsolutePath();
        return path.equals(dirPath) || path.startsWith(dirPath + File.separator);
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
