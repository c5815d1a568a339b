/*
 * Runnable that shows the soft keyboard on the activity's commentEdit when it runs, so the call
 * can be posted for later.
 */
package com.wx.jyh.stone.activity;

import com.wx.xframework.bitmap.KeyboardUtils;

class FZSendLabelShowKeyboardTask implements Runnable {

    final FZSendLabelActivity activity;

    FZSendLabelShowKeyboardTask(FZSendLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        KeyboardUtils.showKeyboard(activity.commentEdit);
    }

}
