/*
 * Dismiss listener for StoreHouseActivity's color popup. onDismiss is empty, so closing the popup
 * changes nothing.
 */
package com.wx.jyh.stone.activity;

import android.widget.PopupWindow;

class StoreHouseColorPopupDismissListener implements PopupWindow.OnDismissListener {
    private final StoreHouseActivity activity;

            StoreHouseColorPopupDismissListener(StoreHouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {

    }
}
