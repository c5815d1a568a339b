/*
 * Dialog click callback that keeps a reference to the picture-pick fragment it was built for.
 */
package com.wx.xframework.fragment;

import android.content.DialogInterface;

class PicturePickDialogListener implements DialogInterface.OnClickListener {
	final PicturePickFragment fragment;
	PicturePickDialogListener(PicturePickFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
