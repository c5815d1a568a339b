/*
 * Click handler that refreshes PushMsgActivity's adapter and returns the message list to its top.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class PushMsgScrollClickListener implements View.OnClickListener {

    final PushMsgActivity activity;

    PushMsgScrollClickListener(PushMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Jumps to row 0, then smooth-scrolls there.
        activity.adapter.notifyDataSetChanged();
        // Selection and scrolling act on the inner list from getRefreshableView, not on the
        // pull-to-refresh wrapper.
        activity.listView.getRefreshableView().setSelection(0);
        activity.listView.getRefreshableView().smoothScrollToPosition(0);
    }
}
