/*
 * Dialog button handler that closes the deploy screen by finishing DeployActivity, whichever
 * button was pressed.
 */
package com.wx.jyh.stone.activity;

import android.content.DialogInterface;

class DeployFinishListener implements DialogInterface.OnClickListener {

    final DeployActivity activity;

    DeployFinishListener(DeployActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
