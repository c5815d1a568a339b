/*
 * Posted task run after a group is destroyed. It refreshes MainActivity's unread badge, then
 * re-runs onResume on the groups screen only when that screen is on top.
 */
package com.wx.jyh.stone.activity;

import com.easemob.chatuidemo.activity.GroupsActivity;
import com.easemob.chatuidemo.utils.CommonUtils;

/**
 * Refreshes the unread badge, then resumes the groups screen only when it is on top.
 */
class RefreshGroupsOnDestroyTask implements Runnable {
    final MainActivity.GroupsRefresher host;

    RefreshGroupsOnDestroyTask(MainActivity.GroupsRefresher host) {
        this.host = host;
    }

    @Override
    public void run() {
        // The badge refresh always runs, whatever screen is on top.
        host.activity.refreshUnreadBadge();
        // The static instance is reached only when the top activity's class name equals
        // GroupsActivity's name.
        if (CommonUtils.getTopActivity(host.activity).equals(GroupsActivity.class.getName())) {
            GroupsActivity.instance.onResume();
        }
    }
}
