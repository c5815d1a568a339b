/*
 * Click handler for the second registration step that opens the picture picker in multi-select
 * mode, capped at one picture with none already selected.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.view.View;

import com.wx.xframework.PicturePickActivity;

class PicturePickClickListener implements View.OnClickListener {

    final RegisterActivity.RegisterStepSecondFragment fragment;

    PicturePickClickListener(RegisterActivity.RegisterStepSecondFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Starting from the fragment rather than its activity sends the result back to the
        // fragment's own onActivityResult, under REQUEST_CODE_PICK_MULTI.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PicturePickActivity.class)
                        .putExtra("ACTION_PARAM_SELECTE_TYPE", "ACTION_PARAM_SELECTE_TYPE_MULTI")
                        .putExtra("ACTION_PARAM_SELECTED_MAX_NUM", 1)
                        .putExtra("ACTION_PARAM_SELECTED_NUM", 0),
                RegisterActivity.RegisterStepSecondFragment.REQUEST_CODE_PICK_MULTI);
    }
}
