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
        if ("action_show_home".equals(intent.getAction())) {
            int index = intent.getIntExtra("extra_select_index", 0);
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
