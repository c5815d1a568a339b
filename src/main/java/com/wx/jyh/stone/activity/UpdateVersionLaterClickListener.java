/*
 * Click listener for the "later" choice of the version update dialog. It dismisses the dialog and
 * finishes UpdateVersionActivity, so no update is started.
 */
package com.wx.jyh.stone.activity;

import android.content.DialogInterface;

class UpdateVersionLaterClickListener implements DialogInterface.OnClickListener {
    private final UpdateVersionActivity activity;

            UpdateVersionLaterClickListener(UpdateVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog first, then finishes the update activity.
        dialog.dismiss();
        activity.finish();
    }
}
