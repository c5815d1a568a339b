/*
 * Runnable that calls MainActivity.getNewFriendsUnreadCount when run, so the call can be posted.
 */
package com.wx.jyh.stone.activity;

class MainNewFriendsCountRunnable implements Runnable {

    final MainActivity activity;

    MainNewFriendsCountRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getNewFriendsUnreadCount();
    }

}
