/*
 * Runnable that puts StoneInfoActivity's pull-to-refresh list into refreshing state when run after
 * a category reset.
 */
package com.wx.jyh.stone.activity;

/**
 * Posted Runnable that calls setRefreshing() on StoneInfoActivity's list.
 */
class StoneInfoCategoryResetRefreshTask implements Runnable {
    final StoneInfoActivity activity;

    StoneInfoCategoryResetRefreshTask(StoneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.setRefreshing();
    }
}
