/*
 * Shows the fragment's progress bar while an image loads and hides it again when loading completes
 * or fails. The loader calls these methods on the fragment's shared progressBar field. On failure,
 * the FailReason type is turned into readable text and logged at debug level through the
 * fragment's static logger.
 */
package com.wx.xframework.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageFragmentLoadingListener extends SimpleImageLoadingListener {

	final ImageFragment fragment;
	ImageFragmentLoadingListener(ImageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		fragment.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// Any FailReason type not listed below leaves message null, so the log line then reads
		// "onLoadingFailed null".
		String message = null;
		switch (failReason.getType()) {
		case IO_ERROR:
			message = "Input/Output error";
			break;
		case DECODING_ERROR:
			message = "Image can't be decoded";
			break;
		case NETWORK_DENIED:
			message = "Downloads are denied";
			break;
		case OUT_OF_MEMORY:
			message = "Out Of Memory error";
			break;
		case UNKNOWN:
			message = "Unknown error";
			break;
		default:
			break;
		}
		ImageFragment.log.debug("onLoadingFailed " + message);
		// The bar is hidden after logging on every failure, just as on completion.
		fragment.progressBar.setVisibility(View.GONE);
	}

}
