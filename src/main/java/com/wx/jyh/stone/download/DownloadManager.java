package com.wx.jyh.stone.download;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：按地址记录下载（保存在内存中），下载时更新记录的进度。
 */
public class DownloadManager {

    private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();

    DownloadManager() {
    }

    /**
     * 该地址的下载记录，没有时返回null
     */
    public synchronized DownloadInfo getDownloadInfo(String url) {
        for (DownloadInfo info : downloadInfoList) {
            if (info.getDownloadUrl() != null && info.getDownloadUrl().equals(url)) {
                return info;
            }
        }
        return null;
    }

    public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
                               RequestCallBack<File> callback) throws DbException {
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
        downloadInfo.handler = new HttpUtils().download(url, target, autoResume, autoRename,
                new ManagerCallBack(downloadInfo, callback));
    }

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
        if (downloadInfo.handler != null && !downloadInfo.handler.isCancelled()) {
            downloadInfo.handler.cancel();
        }
        synchronized (this) {
            downloadInfoList.remove(downloadInfo);
        }
    }

    /**
     * 更新记录的进度，再转给调用者的回调
     */
    private static class ManagerCallBack extends RequestCallBack<File> {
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
                downloadInfo.setFileSavePath(file.getPath());
                downloadInfo.setFileLength(file.length());
                downloadInfo.setProgress(file.length());
            }
            if (baseCallBack != null) {
                baseCallBack.onSuccess(responseInfo);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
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
