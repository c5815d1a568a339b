package com.wx.jyh.stone.activity;

class MainInitRunnable implements Runnable {

    final MainActivity activity;

    MainInitRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getNewFriendsUnreadCount();
    }

}
