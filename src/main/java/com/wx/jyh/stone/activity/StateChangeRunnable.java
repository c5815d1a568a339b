package com.wx.jyh.stone.activity;

/**
 * Runs on the owner's activity. Codes other than the two labelled below are ignored.
 */
class StateChangeRunnable implements Runnable {
    final MainActivity.ConnectionHandler owner;
    final int code;

    StateChangeRunnable(MainActivity.ConnectionHandler owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == -1023) {// 显示帐号已经被移除
            owner.activity.handleAccountRemoved();
        } else if (code == -1014) {// 显示帐号在其他设备登陆
            owner.activity.handleConflict();
        }
    }
}
