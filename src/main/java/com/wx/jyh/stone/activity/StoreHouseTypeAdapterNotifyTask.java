/*
 * Runnable bound to one StoreHouseActivity type filter adapter. When run, it makes that adapter
 * redraw its current items.
 */
package com.wx.jyh.stone.activity;

/**
 * Posted Runnable that calls notifyDataSetChanged on the given type filter adapter.
 */
class StoreHouseTypeAdapterNotifyTask implements Runnable {
    /**
     * Fixed at construction, so only this adapter is notified.
     */
    final StoreHouseActivity.FilterAdapter adapter;

    final StoreHouseActivity activity;

    StoreHouseTypeAdapterNotifyTask(StoreHouseActivity activity, StoreHouseActivity.FilterAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
