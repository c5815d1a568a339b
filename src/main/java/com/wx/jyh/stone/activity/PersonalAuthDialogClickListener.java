package com.wx.jyh.stone.activity;

import android.view.View;

import com.wx.jyh.stone.ui.widget.dialog.PicChooseDialog;

class PersonalAuthDialogClickListener implements View.OnClickListener {

    final PersonalAuthActivity activity;

    PersonalAuthDialogClickListener(PersonalAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog's pick and camera actions are handled by the activity's two listeners.
        new PicChooseDialog().show(activity, activity.pickPhotoListener,
                activity.takePhotoListener);
    }
}
