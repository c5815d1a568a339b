/*
 * Receives the outcome of a download: the saved file, or failure.
 */
package com.wx.jyh.stone.b;

import java.io.File;

public interface DownloadCallback {

	//成功的回调
	void onSuccess(File file);
	
	//出错的回调
	void onFailure();
}
