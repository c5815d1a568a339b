/*
 * Click handler for SaledActivity that refreshes its adapter and returns stonesList to the top,
 * jumping first and then smooth-scrolling to position 0.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class SaledScrollListener implements View.OnClickListener {

    final SaledActivity activity;

    SaledScrollListener (SaledActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adapter.notifyDataSetChanged();
        activity.stonesList.getRefreshableView().setSelection(0);
        activity.stonesList.getRefreshableView().smoothScrollToPosition(0);
    }
}
