/*
 * Handles left-button clicks in the title bar for a BaseTitleActivity: the activity is finished
 * unless its onLeftClick returns true.
 */
package com.wx.xframework.base;

import android.view.View;

class LeftClickListener implements View.OnClickListener {
    final BaseTitleActivity activity;

    LeftClickListener(BaseTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.onLeftClick(v)) {
            activity.finish();
        }
    }
}
