/*
 * Runnable that refreshes MainActivity's unread badge and, when GroupsActivity is the top
 * activity, calls its onResume(); any exception is logged with the activity's TAG instead of
 * escaping run().
 */
package com.wx.jyh.stone.activity;

import com.easemob.chatuidemo.activity.GroupsActivity;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.util.EMLog;

class RefreshGroupsCatchingTask implements Runnable {
    final MainActivity.GroupsRefresher host;

    RefreshGroupsCatchingTask(MainActivity.GroupsRefresher host) {
        this.host = host;
    }

    @Override
    public void run() {
        try {
            host.activity.refreshUnreadBadge();
            // The top activity is matched by its full class name.
            if (CommonUtils.getTopActivity(host.activity).equals(GroupsActivity.class.getName())) {
                GroupsActivity.instance.onResume();
            }
        } catch (Exception e) {
            EMLog.e(host.activity.TAG, "refresh exception " + e.getMessage());
        }
    }
}
