/*
 * Scroll listener that hides the comment bar and its keyboard when the offer list scrolls, after a
 * short grace period.
 */
package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.AbsListView;

import com.wx.xframework.bitmap.KeyboardUtils;

class FZSendLabelScrollListener implements AbsListView.OnScrollListener {

    final FZSendLabelActivity activity;

    FZSendLabelScrollListener(FZSendLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Scrolls within 1500 ms of activity.commentTime leave the bar open. For example, a scroll
        // 2 s after commentTime hides it, while one at 1 s does not.
        if (activity.commentBar.getVisibility() != View.GONE
                && System.currentTimeMillis() - activity.commentTime > 1500) {
            KeyboardUtils.hideKeyboard(activity.commentEdit);
            activity.commentBar.setVisibility(View.GONE);
        }
    }

}
