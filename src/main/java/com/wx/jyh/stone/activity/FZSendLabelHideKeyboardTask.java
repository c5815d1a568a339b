package com.wx.jyh.stone.activity;

import com.wx.xframework.bitmap.KeyboardUtils;

class FZSendLabelHideKeyboardTask implements Runnable {

    final FZSendLabelActivity activity;

    FZSendLabelHideKeyboardTask(FZSendLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        KeyboardUtils.showKeyboard(activity.commentEdit);
    }

}
