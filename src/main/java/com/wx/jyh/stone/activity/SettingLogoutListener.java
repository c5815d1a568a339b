package com.wx.jyh.stone.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.wx.jyh.stone.c.DataManager;
import com.wx.xframework.base.ClientApplication;

// 注销
class SettingLogoutListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingLogoutListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs when logout is confirmed. The cache goes first (the caller stays open), then user
        // and token are nulled, and RESULT_OK reports the logout to the caller.
        SettingActivity.clearAppCache(activity);
        new ClientApplication().cleanAllActivity();
        DataManager.getInstance().setUser(null);
        DataManager.getInstance().setToken(null);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
