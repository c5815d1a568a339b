/*
 * On click, makes CorporationActivity's offer adapter redraw its rows and returns the list to its
 * top. No new data is requested.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final CorporationActivity activity;

    RefreshClickListener(CorporationActivity corporationActivity) {
        activity = corporationActivity;
    }

    @Override
    public void onClick(View view) {
        // setSelection jumps to row 0 and smoothScrollToPosition(0) then settles there.
        activity.offerAdapter.notifyDataSetChanged();
        activity.offerListView.getRefreshableView().setSelection(0);
        activity.offerListView.getRefreshableView().smoothScrollToPosition(0);
    }
}
