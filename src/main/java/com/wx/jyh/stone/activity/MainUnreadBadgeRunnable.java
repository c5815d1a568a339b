/*
 * Runnable that calls MainActivity.refreshUnreadBadge when run, so the refresh can be posted.
 */
package com.wx.jyh.stone.activity;

class MainUnreadBadgeRunnable implements Runnable {

    final MainActivity activity;

    MainUnreadBadgeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshUnreadBadge();
    }

}
