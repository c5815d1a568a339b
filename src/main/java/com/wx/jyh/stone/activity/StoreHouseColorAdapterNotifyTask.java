/*
 * Runnable bound to one StoreHouseActivity color filter adapter. When run, it tells that adapter
 * its data changed so the color list redraws.
 */
package com.wx.jyh.stone.activity;

class StoreHouseColorAdapterNotifyTask implements Runnable {
    private final StoreHouseActivity activity;
    /**
     * The adapter is fixed at construction, so each task refreshes only this one adapter.
     */
    private final StoreHouseActivity.FilterAdapter adapter;

            StoreHouseColorAdapterNotifyTask(StoreHouseActivity activity, StoreHouseActivity.FilterAdapter adapter) {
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
