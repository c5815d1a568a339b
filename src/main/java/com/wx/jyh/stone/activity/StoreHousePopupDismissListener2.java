package com.wx.jyh.stone.activity;

import android.widget.PopupWindow;

class StoreHousePopupDismissListener2 implements PopupWindow.OnDismissListener {
    private final StoreHouseActivity activity;

            StoreHousePopupDismissListener2(StoreHouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {

    }
}
