/*
 * Runnable wrapping one notifyDataSetChanged call on a StoneInfoActivity filter adapter, so that
 * the refresh can be scheduled instead of run inline.
 */
package com.wx.jyh.stone.activity;

class StoneInfoAdapterNotifyTask implements Runnable {
    final StoneInfoActivity.FilterAdapter adapter;

    final StoneInfoActivity activity;

    StoneInfoAdapterNotifyTask(StoneInfoActivity activity, StoneInfoActivity.FilterAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
