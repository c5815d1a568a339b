/*
 * Runnable that opens PushMsgActivity from MainActivity when run, using the activity as the Intent
 * context.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;

class MainPushRunnable implements Runnable {

    final MainActivity activity;

    MainPushRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, PushMsgActivity.class));
    }

}
