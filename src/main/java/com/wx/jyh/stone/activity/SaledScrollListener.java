package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.ListView;

class SaledScrollListener implements View.OnClickListener {

    final SaledActivity activity;

    SaledScrollListener (SaledActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adapter.notifyDataSetChanged();
        ((ListView)activity.stonesList.getRefreshableView()).setSelection(0);
        ((ListView)activity.stonesList.getRefreshableView()).smoothScrollToPosition(0);
    }
}
