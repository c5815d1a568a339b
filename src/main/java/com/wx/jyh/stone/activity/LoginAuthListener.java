/*
 * Umeng third-party auth callback for LoginActivity. onComplete checks the uid in the returned
 * Bundle. A non-empty uid shows the progress dialog and asks the activity to fetch the platform's
 * user info; otherwise a failure toast is shown and the login is cancelled. onStart, onError and
 * onCancel only log.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class LoginAuthListener implements SocializeListeners.UMAuthListener {

    final LoginActivity activity;

    LoginAuthListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        LoginActivity.log.info("onStart");
    }

    @Override
    public void onError(SocializeException e, SHARE_MEDIA platform) {
        LoginActivity.log.info("onError");
    }

    @Override
    public void onComplete(Bundle value, SHARE_MEDIA platform) {
        LoginActivity.log.info("onComplete");
        // TextUtils.isEmpty treats null and empty strings alike, so a missing uid key takes the
        // failure branch.
        if (!TextUtils.isEmpty(value.getString("uid"))) {
            activity.showProcessDialg();
            activity.fetchPlatformInfo(platform);
        } else {
            activity.showToast("授权失败");
            activity.cancel();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        LoginActivity.log.info("onCancel");
    }

}
