/*
 * Same work as the catching variant without a try block: refreshes the unread badge and calls
 * GroupsActivity.instance.onResume() when GroupsActivity is on top, so exceptions propagate out of
 * run().
 */
package com.wx.jyh.stone.activity;

import com.easemob.chatuidemo.activity.GroupsActivity;
import com.easemob.chatuidemo.utils.CommonUtils;

class RefreshGroupsTask implements Runnable {
    final MainActivity.GroupsRefresher host;

    RefreshGroupsTask(MainActivity.GroupsRefresher host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.activity.refreshUnreadBadge();
        if (CommonUtils.getTopActivity(host.activity).equals(GroupsActivity.class.getName())) {
            GroupsActivity.instance.onResume();
        }
    }
}
