/*
 * Broadcast receiver that switches MainActivity's tab when ACTION_SHOW_HOME arrives, reading the
 * tab index from EXTRA_SELECT_INDEX.
 */
package com.wx.jyh.stone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainActionReceiver extends BroadcastReceiver {

    final MainActivity activity;

    MainActionReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (MainActivity.ACTION_SHOW_HOME.equals(intent.getAction())) {
            // A missing extra defaults to 0, the home page.
            int index = intent.getIntExtra(MainActivity.EXTRA_SELECT_INDEX, 0);
            // Indexes 0, 1, 3 and 4 call the home, attention, message and personal handlers with a
            // null view; 2 and every other value are ignored.
            switch (index) {
                case 0:
                    activity.clickHomepage(null);
                    break;
                case 1:
                    activity.clickAttention(null);
                    break;
                case 3:
                    activity.clickMessage(null);
                    break;
                case 4:
                    activity.clickPersonal(null);
                    break;
                default:
                    break;
            }
        }
    }
}
