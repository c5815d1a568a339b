package com.wx.jyh.stone.activity;

class StoreHouseNotifyRunnable implements Runnable {
    private final StoreHouseActivity activity;
    private final StoreHouseActivity.FilterAdapter adapter;

            StoreHouseNotifyRunnable(StoreHouseActivity activity, StoreHouseActivity.FilterAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // Puts notifyDataSetChanged in a Runnable so the adapter refresh can be posted and run
        // later.
        adapter.notifyDataSetChanged();
    }
}
