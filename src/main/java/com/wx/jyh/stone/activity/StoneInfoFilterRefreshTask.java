package com.wx.jyh.stone.activity;

/**
 * Runs once the filter click listener's 100 ms delay ends, and calls setRefreshing().
 */
class StoneInfoFilterRefreshTask implements Runnable {
    final StoneInfoFilterItemClickListener outer;

    StoneInfoFilterRefreshTask(StoneInfoFilterItemClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.listView.setRefreshing();
    }
}
