/*
 * Fetches one URL with an Apache HTTP GET on its own thread and writes a 200 response body into
 * targetDir, under the name that ImageDownloader derives from the URL. It then posts a success
 * message carrying the file to the downloader's handler. Any other status, or any exception while
 * connecting or writing, posts a failure message instead.
 */
package com.wx.jyh.stone.c;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

/**

 * 下载图片的线程

 */

class DownloadThread extends Thread {
	
	final ImageDownloader downloader;
	
	final String url;
	
	final File targetDir;
	
	DownloadThread(ImageDownloader downloader, String url, File targetDir) {
		this.downloader = downloader;
		this.url = url;
		this.targetDir = targetDir;
	}
	
	@Override

	public void run () {

		try {
			DefaultHttpClient client = new DefaultHttpClient();
			// Routes through the system proxy settings, as Android's own DefaultHttpClient does.
			client.setRoutePlanner(new ProxySelectorRoutePlanner(
					client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));

			HttpGet get = new HttpGet(url);

			HttpResponse response = client.execute(get);

			// 获取状态码

			int code = response.getStatusLine().getStatusCode();

			// Only 200 counts as success; e.g. a 404 posts a failure and creates no file.
			if (code == HttpStatus.SC_OK) {

				// 请求成功

				InputStream is = response.getEntity().getContent();

				// 把输入流的内容写入目标文件

				File imageFile = new File(targetDir, downloader.getFileName(url));

				// Replaces any existing file of that name, so two URLs ending in the same name
				// share one file.
				FileOutputStream fos = new FileOutputStream(imageFile);

				// Copies in 1024-byte chunks until read returns -1; both streams close even when a
				// read or write fails.
				try {

					byte [] buffer = new byte[1024];

					int len = 0;

					while ((len = is.read(buffer)) != -1) {

						fos.write(buffer, 0, len);

					}

				} finally {

					fos.close();

					is.close();

				}

				// 下载成功

				Message msg = Message.obtain();

				msg.what = ImageDownloader.MSG_SUCCESS;

				msg.obj = imageFile;

				// Hands the file to the handler's thread, so the callback never runs on this
				// download thread.
				downloader.handler.sendMessage(msg);

			} else {

				// 下载失败

				Message msg = Message.obtain();

				msg.what = ImageDownloader.MSG_FAILURE;

				downloader.handler.sendMessage(msg);

			}

		} catch (Exception e) {

			e.printStackTrace();

			// 下载失败

			Message msg = Message.obtain();

			msg.what = ImageDownloader.MSG_FAILURE;

			downloader.handler.sendMessage(msg);

		}

	}

}
