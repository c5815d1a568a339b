/*
 * Click listener that redraws TagAttentionActivity's adapter and returns its list to the first
 * row. Both scroll calls go to the inner list view from getRefreshableView.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class TagAttentionScrollTopClickListener implements View.OnClickListener {
    private final TagAttentionActivity activity;

            TagAttentionScrollTopClickListener(TagAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Refreshes the adapter, then jumps to the first row with setSelection and also
        // smooth-scrolls there.
        activity.adapter.notifyDataSetChanged();
        activity.listView.getRefreshableView().setSelection(0);
        // With setSelection already at row 0, this smooth scroll starts from the top.
        activity.listView.getRefreshableView().smoothScrollToPosition(0);
    }
}
