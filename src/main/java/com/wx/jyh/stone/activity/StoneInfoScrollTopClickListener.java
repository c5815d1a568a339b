/*
 * Scroll-to-top button. It redraws the list adapter, jumps the inner ListView to position 0 and
 * then starts a smooth scroll to position 0.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class StoneInfoScrollTopClickListener implements View.OnClickListener {
    final StoneInfoActivity activity;

    StoneInfoScrollTopClickListener(StoneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adapter.notifyDataSetChanged();
        activity.listView.getRefreshableView().setSelection(0);
        activity.listView.getRefreshableView().smoothScrollToPosition(0);
    }
}
