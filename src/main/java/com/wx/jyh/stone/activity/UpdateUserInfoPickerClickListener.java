/*
 * Click handler that builds a new picture source dialog on each click and passes it the activity's
 * photoPickListener and photoClickListener.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

import com.wx.jyh.stone.ui.widget.dialog.PicChooseDialog;

class UpdateUserInfoPickerClickListener implements View.OnClickListener {
    private final UpdateUserInfoActivity activity;

  UpdateUserInfoPickerClickListener(UpdateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PicChooseDialog picDialog = new PicChooseDialog();
        picDialog.show(activity, activity.photoPickListener, activity.photoClickListener);
    }
}
