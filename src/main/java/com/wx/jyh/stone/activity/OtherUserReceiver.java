/*
 * Broadcast receiver that reloads OtherUserActivity's offers from the start, resetting page to 1
 * before loadOffers() so the reload begins at the first page.
 */
package com.wx.jyh.stone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OtherUserReceiver extends BroadcastReceiver {
    final OtherUserActivity activity;

    OtherUserReceiver(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.page = 1;
        activity.loadOffers();
    }
}
