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
        // The dialog's remove and pick actions are handled by the activity's two listeners.
        new PicChooseDialog().show(activity, activity.removePhotoListener,
                activity.pickPhotoListener);
    }
}
