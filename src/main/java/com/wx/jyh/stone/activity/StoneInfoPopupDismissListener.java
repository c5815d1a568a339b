package com.wx.jyh.stone.activity;

import android.widget.PopupWindow;

class StoneInfoPopupDismissListener implements PopupWindow.OnDismissListener {
    final StoneInfoActivity activity;

    StoneInfoPopupDismissListener(StoneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Passes -1 to setFilterSelected whenever the filter popup closes, however it closes.
        activity.setFilterSelected(-1);
    }
}
