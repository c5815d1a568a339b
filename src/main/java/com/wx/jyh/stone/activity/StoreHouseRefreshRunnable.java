package com.wx.jyh.stone.activity;

class StoreHouseRefreshRunnable implements Runnable {
    private final StoreHouseActivity activity;

    StoreHouseRefreshRunnable(StoreHouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runnable wrapper that calls setRefreshing() on the activity's list view.
        activity.listView.setRefreshing();
    }
}
