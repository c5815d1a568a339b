/*
 * Chat SDK callback for the blacklist fetch. On success it stores the returned names locally and
 * then reports success to blacklist sync listeners. On error it reports failure and stores
 * nothing.
 */
package com.wx.jyh.stone.activity;

import com.easemob.EMValueCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMContactManager;

import java.util.List;

/**
 * Result of fetching the blacklist from the chat server (MainActivity.fetchBlackList).
 */
final class BlackListSyncCallback implements EMValueCallBack {

    @Override
    public void onSuccess(final Object value) {
        // 存入本地
        EMContactManager.getInstance().saveBlackList((List<String>) value);
        // Listeners hear of success only after the list is saved, so they can read it locally.
        HXSDKHelper.getInstance().notifyBlackListSyncListener(true);
    }

    @Override
    public void onError(int error, String errorMsg) {
        // The error code and message are dropped, and only the failure flag is sent.
        HXSDKHelper.getInstance().notifyBlackListSyncListener(false);
    }

}
