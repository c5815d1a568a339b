package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.ListView;

class RefreshClickListener implements View.OnClickListener {

    final CorporationActivity activity;

    RefreshClickListener(CorporationActivity corporationActivity) {
        activity = corporationActivity;
    }

    @Override
    public void onClick(View view) {
        // The casts assume the refreshable view is a ListView. setSelection jumps to row 0 and
        // smoothScrollToPosition(0) then settles there.
        activity.offerAdapter.notifyDataSetChanged();
        ((ListView) activity.offerListView.getRefreshableView()).setSelection(0);
        ((ListView) activity.offerListView.getRefreshableView()).smoothScrollToPosition(0);
    }
}
