package com.wx.jyh.stone.activity;

class MainShowDialogRunnable implements Runnable {

    final MainActivity activity;

    MainShowDialogRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshUnreadBadge();
    }

}
