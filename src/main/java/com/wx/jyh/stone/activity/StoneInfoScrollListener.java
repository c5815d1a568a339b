package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.AbsListView;

import com.wx.xframework.bitmap.KeyboardUtils;

class StoneInfoScrollListener implements AbsListView.OnScrollListener {
    final StoneInfoActivity activity;

    StoneInfoScrollListener(StoneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The comment bar and keyboard are hidden only once 1500 ms have passed since clickTime.
        // Scrolls inside that window keep the bar open.
        if (activity.commentBar.getVisibility() != View.GONE && (System.currentTimeMillis() - activity.clickTime) > 1500) {
            KeyboardUtils.hideKeyboard(activity.commentInput);
            activity.commentBar.setVisibility(View.GONE);
        }
    }
}
