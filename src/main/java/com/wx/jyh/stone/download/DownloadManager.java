/*
 * Keeps a list of download records in the app's preferences as one JSON string and starts
 * downloads through xUtils HttpUtils. Adding a URL first removes any existing record for it,
 * cancelling its transfer, then stores the new record and starts the download. ManagerCallBack
 * updates that record's progress and forwards each event to the caller's callback. The in-memory
 * list is guarded by this object's lock, and every change to which records it holds is followed by
 * a save.
 */
package com.wx.jyh.stone.download;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wx.xframework.base.ClientApplication;
import com.wx.xframework.bitmap.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：按地址记录下载（保存在应用的preferences中，重启后仍在），下载时更新记录的进度。
 */
public class DownloadManager {

    /**
     * Preference key under which the whole list is saved as a single JSON array.
     */
    private static final String downloadInfoListKey = "pref_key_download_info_list";

    private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();

    /**
     * Package-private, so instances are made only inside this package.
     */
    DownloadManager() {
        // When nothing usable is stored, fromJson gives null and the list starts empty.
        List<DownloadInfo> saved = new Gson().fromJson(PrefsUtil.getString(ClientApplication.getInstance(), downloadInfoListKey),
                new TypeToken<List<DownloadInfo>>() { }.getType());
        if (saved != null) {
            downloadInfoList.addAll(saved);
        }
    }

    private synchronized void saveDownloadInfoList() {
        // Writes the whole list each time, so the progress held in every record is saved with it.
        PrefsUtil.putString(ClientApplication.getInstance(), downloadInfoListKey, new Gson().toJson(downloadInfoList));
    }

    /**
     * 该地址的下载记录，没有时返回null
     */
    public synchronized DownloadInfo getDownloadInfo(String url) {
        for (DownloadInfo info : downloadInfoList) {
            // Exact string match; the first matching record wins.
            if (info.getDownloadUrl() != null && info.getDownloadUrl().equals(url)) {
                return info;
            }
        }
        return null;
    }

    public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
                               RequestCallBack<File> callback) throws DbException {
        // Only one record per URL is kept: an old one is cancelled and dropped before the new one
        // is added.
        DownloadInfo downloadInfo = getDownloadInfo(url);
        if (downloadInfo != null) {
            removeDownload(downloadInfo);
        }
        downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setFileName(fileName);
        downloadInfo.setFileSavePath(target);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setAutoRename(autoRename);
        synchronized (this) {
            downloadInfoList.add(downloadInfo);
        }
        // Saved before the transfer starts, so the record is stored even if the app stops
        // mid-download; the handler is not part of what is saved.
        saveDownloadInfoList();
        // The handler is kept so that removeDownload can cancel this transfer.
        downloadInfo.handler = new HttpUtils().download(url, target, autoResume, autoRename,
                new ManagerCallBack(downloadInfo, callback));
    }

    /**
     * download and startDownload both forward to addNewDownload with the same arguments.
     */
    public void download(String url, String fileName, String target, boolean autoResume, boolean autoRename,
                         RequestCallBack<File> callback) throws DbException {
        addNewDownload(url, fileName, target, autoResume, autoRename, callback);
    }

    public void startDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
                              RequestCallBack<File> callback) throws DbException {
        addNewDownload(url, fileName, target, autoResume, autoRename, callback);
    }

    /**
     * 删除下载记录（正在下载的会被取消）
     */
    public void removeDownload(DownloadInfo downloadInfo) {
        // Records loaded from preferences have no handler, so for them only the list entry is
        // removed.
        if (downloadInfo.handler != null && !downloadInfo.handler.isCancelled()) {
            downloadInfo.handler.cancel();
        }
        synchronized (this) {
            // Removal matches by DownloadInfo identity, since DownloadInfo does not override
            // equals.
            downloadInfoList.remove(downloadInfo);
        }
        saveDownloadInfoList();
    }

    /**
     * 更新记录的进度，再转给调用者的回调
     */
    private class ManagerCallBack extends RequestCallBack<File> {
        private final DownloadInfo downloadInfo;
        private final RequestCallBack<File> baseCallBack;

        ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadInfo = downloadInfo;
            this.baseCallBack = baseCallBack;
        }

        @Override
        public void onStart() {
            if (baseCallBack != null) {
                baseCallBack.onStart();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Progress is updated in memory only; it reaches the preferences at the next save.
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            if (baseCallBack != null) {
                baseCallBack.onLoading(total, current, isUploading);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            File file = responseInfo.result;
            if (file != null) {
                // The record takes the written file's path and uses its size for both length and
                // progress, so a finished record reads as complete.
                downloadInfo.setFileSavePath(file.getPath());
                downloadInfo.setFileLength(file.length());
                downloadInfo.setProgress(file.length());
            }
            // Saved even when the result is null, which stores the progress set by onLoading.
            saveDownloadInfoList();
            if (baseCallBack != null) {
                baseCallBack.onSuccess(responseInfo);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Failure and cancel leave the record in the list and only pass the event on.
            if (baseCallBack != null) {
                baseCallBack.onFailure(error, msg);
            }
        }

        @Override
        public void onCancelled() {
            if (baseCallBack != null) {
                baseCallBack.onCancelled();
            }
        }
    }
}
