/*
 * Click handler that sets the activity's sex field to the male label, "男".
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class UpdateUserInfoMaleClickListener implements View.OnClickListener {
    private final UpdateUserInfoActivity activity;

            UpdateUserInfoMaleClickListener(UpdateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sexView.setText("男");
    }
}
