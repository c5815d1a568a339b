/*
 * Click handler that sets the gender text on the second registration step to the male label.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class SetGenderMaleListener implements View.OnClickListener {

    final RegisterActivity.RegisterStepSecondFragment fragment;

    SetGenderMaleListener(RegisterActivity.RegisterStepSecondFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sexView.setText("男");
    }
}
