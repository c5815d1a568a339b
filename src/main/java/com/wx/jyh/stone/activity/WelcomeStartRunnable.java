/*
 * Runnable that finishes the welcome screen, then starts MainActivity.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;

class WelcomeStartRunnable implements Runnable {
    private final WelcomeActivity activity;

        WelcomeStartRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // finish() only marks the activity to close, so startActivity still works after it.
        activity.finish();

        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }
}
