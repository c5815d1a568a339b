/*
 * Umeng data callback that logs the platform user-info map when it arrives. The status is not
 * checked, and nothing is stored.
 */
package com.wx.jyh.stone.activity;

import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

class LoginUserInfoListener implements SocializeListeners.UMDataListener {

    final LoginActivity activity;

    LoginUserInfoListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(int status, Map<String, Object> info) {
        LoginActivity.log.info("userinfo=" + info.toString());
    }

}
