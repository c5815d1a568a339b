package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.ListView;

class RecommendScrollListener implements View.OnClickListener {

    final RecommendActivity activity;

    RecommendScrollListener (RecommendActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adapter.notifyDataSetChanged();
        ((ListView)activity.listView.getRefreshableView()).setSelection(0);
        ((ListView)activity.listView.getRefreshableView()).smoothScrollToPosition(0);
    }
}
