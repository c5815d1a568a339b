package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.ListView;

class PushMsgScrollClickListener implements View.OnClickListener {

    final PushMsgActivity activity;

    PushMsgScrollClickListener(PushMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Jumps to row 0, then smooth-scrolls there. getRefreshableView must return a ListView for
        // the casts.
        activity.adapter.notifyDataSetChanged();
        ((ListView) activity.listView.getRefreshableView()).setSelection(0);
        ((ListView) activity.listView.getRefreshableView()).smoothScrollToPosition(0);
    }
}
