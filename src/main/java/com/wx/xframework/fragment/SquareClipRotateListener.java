/*
 * Passes 90 degrees to the square-clip view's setRotate on each click of the rotate button.
 */
package com.wx.xframework.fragment;

import android.view.View;

class SquareClipRotateListener implements View.OnClickListener {
	final SquareClipFragment fragment;
	SquareClipRotateListener(SquareClipFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.scaleView.setRotate(90.0F);
	}

}
