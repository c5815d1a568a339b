/*
 * Click handler for AttentionMeActivity that refreshes its list adapter and returns the
 * pull-to-refresh list to the top, first jumping to position 0 and then smooth-scrolling there.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class AttentionMeScrollListener implements View.OnClickListener {

    final AttentionMeActivity activity;

    AttentionMeScrollListener (AttentionMeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adapter.notifyDataSetChanged();
        activity.listView.getRefreshableView().setSelection(0);
        activity.listView.getRefreshableView().smoothScrollToPosition(0);
    }
}
