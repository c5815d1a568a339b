package com.wx.xframework.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Same next-step gating as the fragment's own listener, reached through the save task that holds
 * the fragment.
 */
class MultiSquareClipNestedListener implements ImageLoadingListener {
	final MultiSquareClipFragment.MultiSquareSaveTask holder;
	MultiSquareClipNestedListener(MultiSquareClipFragment.MultiSquareSaveTask holder) {
		this.holder = holder;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		holder.fragment.nextEnabled = false;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		holder.fragment.nextEnabled= true;
	}

	/**
	 * Failure and cancellation leave nextEnabled false.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
