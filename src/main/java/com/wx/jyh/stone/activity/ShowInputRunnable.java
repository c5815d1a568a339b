/*
 * Runnable that opens the soft keyboard on CorporationActivity's comment input when it runs, so
 * callers can post it to run later.
 */
package com.wx.jyh.stone.activity;

import com.wx.xframework.bitmap.KeyboardUtils;

class ShowInputRunnable implements Runnable {

    final CorporationActivity activity;

    ShowInputRunnable(CorporationActivity corporationActivity) {
        activity = corporationActivity;
    }

    @Override
    public void run() {
        KeyboardUtils.showKeyboard(activity.commentInput);
    }
}
