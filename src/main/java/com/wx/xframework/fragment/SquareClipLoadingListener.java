/*
 * Tracks whether the square-clip image has loaded by writing the fragment's imageLoaded flag,
 * which gates saving. It is false at the start of a load and true once the load completes. A
 * cancelled load closes the process dialog.
 */
package com.wx.xframework.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class SquareClipLoadingListener implements ImageLoadingListener {

	final SquareClipFragment fragment;
	SquareClipLoadingListener(SquareClipFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		fragment.imageLoaded = false;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		fragment.imageLoaded = true;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		fragment.dismissProcessDialog();
	}

}
