/*
 * Dismisses the dialog when the cancel area is tapped, then calls its cancelListener with which 0
 * if one is set.
 */
package com.wx.xframework.views.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final AlertDialogHelper dialog;

	CancelClickListener(AlertDialogHelper dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// 取消按钮事件
		if (dialog.cancelListener != null) {
			dialog.cancelListener.onClick(dialog, 0);
		}

	}
}
