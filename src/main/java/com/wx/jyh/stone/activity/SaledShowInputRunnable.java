/*
 * Runnable that shows the soft keyboard on SaledActivity's commentEdit when run, so showing can be
 * posted for later.
 */
package com.wx.jyh.stone.activity;

import com.wx.xframework.bitmap.KeyboardUtils;

class SaledShowInputRunnable implements Runnable {

    final SaledActivity activity;

    SaledShowInputRunnable (SaledActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        KeyboardUtils.showKeyboard(activity.commentEdit);
    }
}
