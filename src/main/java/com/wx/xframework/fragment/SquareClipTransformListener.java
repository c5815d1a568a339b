/*
 * Calls toggleRotate on the square-clip view on each click of the transform button.
 */
package com.wx.xframework.fragment;

import android.view.View;

class SquareClipTransformListener implements View.OnClickListener {

	final SquareClipFragment fragment;
	SquareClipTransformListener(SquareClipFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.scaleView.toggleRotate();
	}
}
