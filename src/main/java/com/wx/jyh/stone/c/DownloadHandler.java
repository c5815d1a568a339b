/*
 * Runs on the Looper of the thread that built the ImageDownloader, and turns the download thread's
 * success and failure messages into calls on its callback. When no callback is set, the messages
 * are dropped.
 */
package com.wx.jyh.stone.c;

import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * 把下载结果分发给回调
 */
class DownloadHandler extends Handler {
		
	final ImageDownloader downloader;

	DownloadHandler(ImageDownloader downloader) {
		this.downloader = downloader;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ImageDownloader.MSG_SUCCESS:
			File file = (File)msg.obj;
			if(downloader.callback != null) {
				downloader.callback.onSuccess(file);
			}
			
			break;
		case ImageDownloader.MSG_FAILURE:
			
			if(downloader.callback != null) {
				downloader.callback.onFailure();
			}
			break;
		default:
			break;
		}
	}
}
