/*
 * Dialog button handler that finishes PersonalAuthActivity. It ignores which button fired, so any
 * button it is attached to closes the screen.
 */
package com.wx.jyh.stone.activity;

import android.content.DialogInterface;

class PersonalAuthExitClickListener implements DialogInterface.OnClickListener {

    final PersonalAuthActivity activity;

    PersonalAuthExitClickListener(PersonalAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
