package com.wx.jyh.stone.activity;

/**
 * Posted Runnable that calls setRefreshing() on the detail screen's list.
 */
class StoneDetailRefreshTask implements Runnable {
    final StoneDetailActivity activity;

    StoneDetailRefreshTask(StoneDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.setRefreshing();
    }
}
