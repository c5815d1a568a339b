/*
 * Chat SDK callback for the group fetch. It reports the sync result to group listeners. On success
 * it also starts event delivery, but only when contacts are already synced.
 */
package com.wx.jyh.stone.activity;

import com.easemob.EMValueCallBack;
import com.easemob.applib.controller.HXSDKHelper;

/**
 * Result of fetching the groups from the chat server (MainActivity.fetchGroups).
 */
final class GroupsSyncCallback implements EMValueCallBack {

    @Override
    public void onSuccess(final Object value) {
        // 发送同步通知
        HXSDKHelper.getInstance().notifyGroupSyncListeners(true);
        // If contacts have not synced yet, this success does not start events.
        if (HXSDKHelper.getInstance().isContactsSyncedWithServer()) {
            HXSDKHelper.getInstance().notifyForRecevingEvents();
        }
    }

    @Override
    public void onError(int error, String errorMsg) {
        // Failure reports false, and event delivery is not touched.
        HXSDKHelper.getInstance().notifyGroupSyncListeners(false);
    }

}
