package com.wx.jyh.stone.activity;

import android.content.DialogInterface;

class UpdateVersionCancelClickListener implements DialogInterface.OnClickListener {
    private final UpdateVersionActivity activity;

            UpdateVersionCancelClickListener(UpdateVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
