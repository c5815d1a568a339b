/*
 * Scroll-to-top click handler for the offer list: redraws the adapter, then sets the selection to
 * 0 and smooth-scrolls to 0 on the inner list view.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class OtherUserScrollClickListener implements View.OnClickListener {
    final OtherUserActivity activity;

    OtherUserScrollClickListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.offerAdapter.notifyDataSetChanged();
        activity.offerList.getRefreshableView().setSelection(0);
        activity.offerList.getRefreshableView().smoothScrollToPosition(0);
    }
}
