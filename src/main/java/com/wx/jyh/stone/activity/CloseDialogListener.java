package com.wx.jyh.stone.activity;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final CompanyAuthActivity activity;

    CloseDialogListener(CompanyAuthActivity companyAuthActivity) {
        activity = companyAuthActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button closes the whole activity; which button it was is ignored.
        activity.finish();
    }
}
