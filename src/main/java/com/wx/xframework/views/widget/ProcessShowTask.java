/*
 * Runnable that makes the held ProcessView visible each time it runs, on whatever thread runs it.
 */
package com.wx.xframework.views.widget;

import android.view.View;

class ProcessShowTask implements Runnable {
	final ProcessView view;

	ProcessShowTask(ProcessView processView) {
		this.view = processView;
	}

	@Override
	public void run() {
		view.setVisibility(View.VISIBLE);
	}
}
