/*
 * Starts a thread per download and delivers its result to the callback through a handler on the
 * thread that created this object.
 */
package com.wx.jyh.stone.c;

import android.os.Handler;

import com.wx.jyh.stone.b.DownloadCallback;

import java.io.File;

public class ImageDownloader {

	DownloadCallback callback;
	
	//下载成功标记
	protected static final int MSG_SUCCESS = 0;
	//下载失败标记
	protected static final int MSG_FAILURE = 1;
	
	public ImageDownloader(DownloadCallback callback) {
		this.callback = callback;
	}
	
	Handler handler = new DownloadHandler(this);

	//下载图片
	public void download(final String url, final File fileDir) {
		new DownloadThread(this, url, fileDir).start();
	}
	
	//根据图片地址截取文件名称
	public String getFileName(String url) {
		// Takes everything after the last slash, e.g. a/b/c.jpg gives c.jpg.
		return url.substring(url.lastIndexOf("/") + 1);
	}
}
