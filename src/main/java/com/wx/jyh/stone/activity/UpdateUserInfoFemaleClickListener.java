/*
 * Click handler that sets the activity's sex field to the female label, "女".
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class UpdateUserInfoFemaleClickListener implements View.OnClickListener {
    private final UpdateUserInfoActivity activity;

    UpdateUserInfoFemaleClickListener(UpdateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sexView.setText("女");
    }
}
