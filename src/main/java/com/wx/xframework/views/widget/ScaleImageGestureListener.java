/*
 * Forwards gestures to a ScaleImageView: a double tap toggles zoom around the tap point and then
 * constrains translation, and a confirmed single tap calls the view's click listener and redraws
 * it when fitted.
 */
package com.wx.xframework.views.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScaleImageGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ScaleImageView imageView;

	ScaleImageGestureListener(ScaleImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		imageView.toggleZoom((int) e.getX(), (int) e.getY());
		imageView.constrainTranslation();
		return super.onDoubleTap(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (imageView.clickListener != null) {
			imageView.clickListener.onClick(imageView);
		}
		if (imageView.fitted) {
			imageView.invalidate();
		}
		return super.onSingleTapConfirmed(e);
	}
}
