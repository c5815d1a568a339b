/*
 * Dismisses the dialog, then calls okListener when the root view's tag equals "ok" and
 * cancelListener otherwise, skipping a null listener.
 */
package com.wx.xframework.views.dialog;

class DismissRunnable implements Runnable {
	final AlertDialogHelper dialog;

	DismissRunnable(AlertDialogHelper dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.dismiss();
		if ("ok".equals(dialog.rootView.getTag())) {
			if (dialog.okListener != null) {
				dialog.okListener.onClick(dialog, 0);
			}
		} else if (dialog.cancelListener != null) {
			dialog.cancelListener.onClick(dialog, 0);
		}
	}
}
