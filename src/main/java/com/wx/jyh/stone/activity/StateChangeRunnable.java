/*
 * Runnable that maps an EaseMob connection error code to MainActivity's handling of account
 * removal or of a login from another device; any other code does nothing.
 */
package com.wx.jyh.stone.activity;

import com.easemob.EMError;

class StateChangeRunnable implements Runnable {
    final MainActivity.ConnectionHandler owner;
    final int code;

    StateChangeRunnable(MainActivity.ConnectionHandler owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == EMError.USER_REMOVED) {// 显示帐号已经被移除
            owner.activity.handleAccountRemoved();
        } else if (code == EMError.CONNECTION_CONFLICT) {// 显示帐号在其他设备登陆
            owner.activity.handleConflict();
        }
    }
}
