package com.wx.jyh.stone.ui.widget;

import android.content.DialogInterface;

/**
 * OK button handler: removes the mark view from its layout. The Marker lists on the offer are not
 * changed here.
 */
class MarkRemoveConfirmListener implements DialogInterface.OnClickListener {
    final MarkDeleteListener deleteListener;

    MarkRemoveConfirmListener(MarkDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        deleteListener.layout.removeView(deleteListener.markView);
    }
}
