/*
 * Forwards each right-button click in the title bar to the BaseTitleActivity's onRightClick, with
 * no default action.
 */
package com.wx.xframework.base;

import android.view.View;

class RightClickListener implements View.OnClickListener {
    final BaseTitleActivity activity;

    RightClickListener(BaseTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRightClick(v);
    }
}
