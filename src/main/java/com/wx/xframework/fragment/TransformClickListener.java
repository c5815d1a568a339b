/*
 * Calls toggleRotate on the multi-clip fragment's scale view on each click of the transform
 * button.
 */
package com.wx.xframework.fragment;

import android.view.View;

class TransformClickListener implements View.OnClickListener {
	final MultiSquareClipFragment fragment;

	TransformClickListener(MultiSquareClipFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.scaleImageView.toggleRotate();
	}
}
