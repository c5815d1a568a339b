package com.wx.jyh.stone.activity;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final CompanyAuthActivity activity;

    CloseDialogListener(CompanyAuthActivity companyAuthActivity) {
        activity = companyAuthActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Any button closes the whole activity; the button index i is ignored.
        activity.finish();
    }
}
