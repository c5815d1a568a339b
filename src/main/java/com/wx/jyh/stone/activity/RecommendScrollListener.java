/*
 * Click handler for RecommendActivity that refreshes its adapter and brings the list back to the
 * top: an immediate jump to position 0, then a smooth scroll there.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class RecommendScrollListener implements View.OnClickListener {

    final RecommendActivity activity;

    RecommendScrollListener (RecommendActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adapter.notifyDataSetChanged();
        activity.listView.getRefreshableView().setSelection(0);
        activity.listView.getRefreshableView().smoothScrollToPosition(0);
    }
}
