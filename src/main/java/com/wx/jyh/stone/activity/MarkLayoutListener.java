/*
 * Reacts to a MarkLayout opening or closing its mark by showing the comment bar with the keyboard,
 * or hiding both.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

import com.wx.jyh.stone.ui.widget.MarkLayout;
import com.wx.xframework.bitmap.KeyboardUtils;

class MarkLayoutListener implements MarkLayout.OnMarkChangeListener {
    final MarkActivity activity;

    MarkLayoutListener(MarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMarkChanged(MarkLayout markLayout, boolean isShow) {
        // Remembers which layout fired in the activity's markLayout field before the bar is shown
        // or hidden.
        activity.markLayout = markLayout;
        activity.log.info("isShow=" + isShow);
        activity.log.info("MarkActivity.this.markView=" + activity.markLayout);
        if (isShow) {
            activity.commentBar.setVisibility(View.VISIBLE);
            activity.commentBar.requestFocus();
            KeyboardUtils.showKeyboard(activity.commentEdit);
        } else {
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so the screen does
            // not shift.
            activity.commentBar.setVisibility(View.INVISIBLE);
            KeyboardUtils.hideKeyboard(activity.commentEdit);
        }
    }
}
