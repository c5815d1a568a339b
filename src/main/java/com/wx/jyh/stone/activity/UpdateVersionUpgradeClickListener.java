/*
 * Dialog button listener that asks the update activity to download the APK from the URL it was
 * built with, whichever button was pressed.
 */
package com.wx.jyh.stone.activity;

import android.content.DialogInterface;

class UpdateVersionUpgradeClickListener implements DialogInterface.OnClickListener {
    private final UpdateVersionActivity activity;
    private final String url;

            UpdateVersionUpgradeClickListener(UpdateVersionActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.downloadApk(url);
    }
}
