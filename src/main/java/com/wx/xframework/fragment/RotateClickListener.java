/*
 * Rotates the multi-clip fragment's image by passing 90 degrees to setRotate on each click.
 */
package com.wx.xframework.fragment;

import android.view.View;

class RotateClickListener implements View.OnClickListener {

	final MultiSquareClipFragment fragment;

	RotateClickListener(MultiSquareClipFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.scaleImageView.setRotate(90.0F);
	}
}
