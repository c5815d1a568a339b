/*
 * Record of one download that DownloadManager stores as JSON: the source URL, the file name, the
 * save path, the resume and rename flags passed to the download call, and the progress. handler is
 * transient, so Gson leaves it out, and a record read back after a restart has no handler.
 */
package com.wx.jyh.stone.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 一条下载记录：地址、保存路径和进度（下载中随时更新）。
 */
public class DownloadInfo {

    private String downloadUrl;
    private String fileName;
    /**
     * Replaced on success by the path of the file that was actually written.
     */
    private String fileSavePath;
    /**
     * Amount received so far as reported by the loading callback; on success it is set to the file
     * length.
     */
    private long progress;
    private long fileLength;
    private boolean autoResume;
    private boolean autoRename;
    /**
     * Package-private so that DownloadManager can set it when the download starts and cancel
     * through it.
     */
    transient HttpHandler<File> handler;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }
}
