/*
 * Writes the fragment's shared nextEnabled flag from the load callbacks. It is false while the
 * image loads and true once it completes.
 */
package com.wx.xframework.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Same next-step gating as the fragment's own listener, for the next image that the save task
 * loads.
 */
class MultiSquareClipNextImageListener implements ImageLoadingListener {
	final MultiSquareClipFragment fragment;
	MultiSquareClipNextImageListener(MultiSquareClipFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		fragment.nextEnabled = false;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		fragment.nextEnabled= true;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
