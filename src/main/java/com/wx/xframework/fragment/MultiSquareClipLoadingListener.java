/*
 * Gates the fragment's next step on the image load by writing the shared nextEnabled flag. It is
 * false from the start of loading and true only once loading completes. A cancelled load also
 * closes the fragment's process dialog.
 */
package com.wx.xframework.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class MultiSquareClipLoadingListener implements ImageLoadingListener {

	final MultiSquareClipFragment fragment;
	MultiSquareClipLoadingListener(MultiSquareClipFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		fragment.nextEnabled = false;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		MultiSquareClipFragment.log.info("onLoadingComplete");
		fragment.nextEnabled = true;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		fragment.dismissProcessDialog();
	}

}
