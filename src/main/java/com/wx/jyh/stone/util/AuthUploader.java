package com.wx.jyh.stone.util;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

/**
 * 七牛上传：把本地文件以key上传，token由服务器下发。
 */
public class AuthUploader {

    private static AuthUploader instance;

    /** 上传域名 */
    private static final String UPLOAD_HOST = "upload.example";

    private final UploadManager uploadManager = new UploadManager(new Configuration.Builder()
            .zone(new FixedZone(new String[]{UPLOAD_HOST})).useHttps(false).build());

    public static synchronized AuthUploader getInstance() {
        if (instance == null) {
            instance = new AuthUploader();
        }
        return instance;
    }

    /**
     * 上传localPath到key。进度回调 onProgress，完成（成功或失败）回调 onComplete。
     */
    public void upload(String localPath, String key, String token, final UploadCallback callback) {
        UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                callback.onProgress(key, percent);
            }
        }, null);
        uploadManager.put(localPath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                callback.onComplete(key, info, response);
            }
        }, options);
    }

    /**
     * 上传回调。上传器只调用 onProgress 和 onComplete；实现者可以按需覆盖以下任一组名称：
     * onProgress/onComplete（成功和失败都回调）、onUploadProgress/onUploadSuccess、onProgress/onSuccess
     * （后两组的成功回调只在成功时调用）。
     */
    public interface UploadCallback {

        /** 默认转给 onUploadProgress */
        default void onProgress(String key, double percent) {
            onUploadProgress(key, percent);
        }

        /** 成功和失败都会调用；默认在成功时转给 onUploadSuccess */
        default void onComplete(String key, ResponseInfo info, JSONObject response) {
            if (info != null && info.isOK()) {
                onUploadSuccess(key, info, response);
            }
        }

        default void onUploadProgress(String key, double percent) {
        }

        /** 默认转给 onSuccess */
        default void onUploadSuccess(String key, ResponseInfo info, JSONObject response) {
            onSuccess(key, info, response);
        }

        default void onSuccess(String key, ResponseInfo info, JSONObject response) {
        }
    }
}
