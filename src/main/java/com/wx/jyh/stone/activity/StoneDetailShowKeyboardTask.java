/*
 * Runnable that shows the soft keyboard on StoneDetailActivity's commentInput when run, so the
 * call can be posted.
 */
package com.wx.jyh.stone.activity;

import com.wx.xframework.bitmap.KeyboardUtils;

class StoneDetailShowKeyboardTask implements Runnable {
    final StoneDetailActivity activity;

    StoneDetailShowKeyboardTask(StoneDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Shows the soft keyboard on commentInput. Its text is left as is.
        KeyboardUtils.showKeyboard(activity.commentInput);
    }
}
