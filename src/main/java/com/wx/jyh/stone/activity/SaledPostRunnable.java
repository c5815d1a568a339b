package com.wx.jyh.stone.activity;

import com.wx.xframework.bitmap.KeyboardUtils;

class SaledPostRunnable implements Runnable {

    final SaledActivity activity;

    SaledPostRunnable (SaledActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        KeyboardUtils.showSoftInput(activity.commentEdit);
    }
}
