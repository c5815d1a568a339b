/*
 * Dialog button handler that does nothing, so pressing it only closes the dialog, as dialog
 * buttons do by default.
 */
package com.wx.jyh.stone.activity;

import android.content.DialogInterface;

class SettingCancelListener implements DialogInterface.OnClickListener {

    final SettingActivity activity;

    SettingCancelListener (SettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
