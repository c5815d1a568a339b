/*
 * On click, shows a PicChooseDialog for CompanyAuthActivity, passing the activity's
 * rightClickListener and leftClickListener as the dialog's two choices.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

import com.wx.jyh.stone.ui.widget.dialog.PicChooseDialog;

class PickPhotoListener implements View.OnClickListener {

    final CompanyAuthActivity activity;

    PickPhotoListener(CompanyAuthActivity companyAuthActivity) {
        activity = companyAuthActivity;
    }

    @Override
    public void onClick(View view) {
        new PicChooseDialog().show(activity, activity.rightClickListener, activity.leftClickListener);
    }
}
