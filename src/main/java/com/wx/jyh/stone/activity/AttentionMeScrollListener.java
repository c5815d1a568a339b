package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.ListView;

class AttentionMeScrollListener implements View.OnClickListener {

    final AttentionMeActivity activity;

    AttentionMeScrollListener (AttentionMeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adapter.notifyDataSetChanged();
        ((ListView)activity.listView.getRefreshableView()).setSelection(0);
        ((ListView)activity.listView.getRefreshableView()).smoothScrollToPosition(0);
    }
}
