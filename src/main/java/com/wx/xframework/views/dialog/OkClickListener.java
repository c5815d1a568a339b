/*
 * Dismisses the dialog when the ok area is tapped, then calls its okListener with which 0 if one
 * is set.
 */
package com.wx.xframework.views.dialog;

import android.view.View;

class OkClickListener implements View.OnClickListener {
	final AlertDialogHelper dialog;

	OkClickListener(AlertDialogHelper dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// 确定按钮事件
		if (dialog.okListener != null) {
			dialog.okListener.onClick(dialog, 0);
		}

	}

}
