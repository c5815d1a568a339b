package com.wx.jyh.stone.activity;

/**
 * Runnable that calls setRefreshing() on the offer list.
 */
class OtherUserRefreshRunnable implements Runnable {
    final OtherUserActivity activity;

    OtherUserRefreshRunnable(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.offerList.setRefreshing();
    }
}
