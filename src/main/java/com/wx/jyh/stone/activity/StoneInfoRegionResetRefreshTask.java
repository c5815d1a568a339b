/*
 * Runnable that puts StoneInfoActivity's pull-to-refresh list into refreshing state when run after
 * a region reset.
 */
package com.wx.jyh.stone.activity;

/**
 * Posted Runnable that calls setRefreshing() on StoneInfoActivity's list.
 */
class StoneInfoRegionResetRefreshTask implements Runnable {
    final StoneInfoActivity activity;

    StoneInfoRegionResetRefreshTask(StoneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.setRefreshing();
    }
}
