/*
 * Click handler that shows a PicChooseDialog for the deploy screen and passes in the activity's
 * own photoPickListener and photoClickListener.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

import com.wx.jyh.stone.ui.widget.dialog.PicChooseDialog;

class DeployPopupClickListener implements View.OnClickListener {

    final DeployActivity activity;

    DeployPopupClickListener(DeployActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new PicChooseDialog().show(activity, activity.photoPickListener, activity.photoClickListener);
    }

}
