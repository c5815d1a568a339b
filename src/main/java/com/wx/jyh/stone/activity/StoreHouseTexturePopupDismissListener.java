package com.wx.jyh.stone.activity;

import android.widget.PopupWindow;

/**
 * Closing this popup changes no state. Choices are applied only by item clicks.
 */
class StoreHouseTexturePopupDismissListener implements PopupWindow.OnDismissListener {

    final StoreHouseActivity activity;

    StoreHouseTexturePopupDismissListener(StoreHouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {

    }
}
