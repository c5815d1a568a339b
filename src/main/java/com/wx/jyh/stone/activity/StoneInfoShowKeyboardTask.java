/*
 * Runnable that shows the soft keyboard on StoneInfoActivity's commentInput when run, so the call
 * can be posted.
 */
package com.wx.jyh.stone.activity;

import com.wx.xframework.bitmap.KeyboardUtils;

class StoneInfoShowKeyboardTask implements Runnable {
    final StoneInfoActivity activity;

    StoneInfoShowKeyboardTask(StoneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Shows the soft keyboard on commentInput. commentBar visibility is not changed here.
        KeyboardUtils.showKeyboard(activity.commentInput);
    }
}
