/*
 * Click handler that sets the gender text on the second registration step to the female label.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class SetGenderFemaleListener implements View.OnClickListener {

    final RegisterActivity.RegisterStepSecondFragment fragment;

    SetGenderFemaleListener(RegisterActivity.RegisterStepSecondFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sexView.setText("女");
    }
}
