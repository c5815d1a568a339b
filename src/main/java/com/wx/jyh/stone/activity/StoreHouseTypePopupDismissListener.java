/*
 * Dismiss listener for StoreHouseActivity's type popup. Its onDismiss body is empty and it holds
 * the activity only as a field.
 */
package com.wx.jyh.stone.activity;

import android.widget.PopupWindow;

/**
 * Closing this popup changes no state. Choices are applied only by item clicks.
 */
class StoreHouseTypePopupDismissListener implements PopupWindow.OnDismissListener {

    final StoreHouseActivity activity;

    StoreHouseTypePopupDismissListener(StoreHouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {

    }
}
