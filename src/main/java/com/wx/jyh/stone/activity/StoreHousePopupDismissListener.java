/*
 * Dismiss listener for a store house popup. Its onDismiss is empty, so closing the popup changes
 * no state.
 */
package com.wx.jyh.stone.activity;

import android.widget.PopupWindow;

class StoreHousePopupDismissListener implements PopupWindow.OnDismissListener {
    final StoreHouseActivity activity;

    StoreHousePopupDismissListener(StoreHouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {

    }
}
