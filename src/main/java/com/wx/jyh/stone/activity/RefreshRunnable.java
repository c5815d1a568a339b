package com.wx.jyh.stone.activity;

/**
 * Runnable wrapper that calls setRefreshing() on the corporation offer list.
 */
class RefreshRunnable implements Runnable {
    final CorporationActivity activity;

    RefreshRunnable(CorporationActivity corporationActivity) {
        activity = corporationActivity;
    }

    @Override
    public void run() {
        activity.offerListView.setRefreshing();
    }
}
