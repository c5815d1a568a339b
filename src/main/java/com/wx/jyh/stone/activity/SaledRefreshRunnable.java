/*
 * Runnable that puts the activity's stonesList into its refreshing state when it runs.
 */
package com.wx.jyh.stone.activity;

class SaledRefreshRunnable implements Runnable {

    final SaledActivity activity;

    SaledRefreshRunnable (SaledActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.stonesList.setRefreshing();
    }
}
