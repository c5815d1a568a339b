package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.ListView;

class OtherUserScrollClickListener implements View.OnClickListener {
    final OtherUserActivity activity;

    OtherUserScrollClickListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Refreshes the offers, then jumps to row 0 and also smooth-scrolls to it.
        activity.offerAdapter.notifyDataSetChanged();
        ((ListView) activity.offerList.getRefreshableView()).setSelection(0);
        ((ListView) activity.offerList.getRefreshableView()).smoothScrollToPosition(0);
    }
}
