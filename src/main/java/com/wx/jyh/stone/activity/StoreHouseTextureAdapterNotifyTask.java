package com.wx.jyh.stone.activity;

/**
 * Posted Runnable that calls notifyDataSetChanged on the given texture filter adapter.
 */
class StoreHouseTextureAdapterNotifyTask implements Runnable {
    final StoreHouseActivity.FilterAdapter adapter;

    final StoreHouseActivity activity;

    StoreHouseTextureAdapterNotifyTask(StoreHouseActivity activity, StoreHouseActivity.FilterAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
