/*
 * Receives the push service's answer after the alias is set at registration and only logs it. Code
 * 0 is logged as success, 6002 with the timeout message, and any other code together with its
 * number.
 */
package com.wx.jyh.stone.activity;

import java.util.Set;

import cn.jpush.android.api.TagAliasCallback;

class RegisterAliasCallback implements TagAliasCallback {
    final RegisterSecondResponseListener listener;

    RegisterAliasCallback(RegisterSecondResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        String logs ;
        // No retry is made for any code, and the outcome goes only to the log, so registration
        // carries on whatever comes back.
        switch (code) {
            case 0:
                logs = "Set tag and alias success";
                RegisterActivity.RegisterStepSecondFragment.log.debug(logs);
                break;

            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                RegisterActivity.RegisterStepSecondFragment.log.debug(logs);
                break;
            default:
                logs = "Failed with errorCode = " + code;
                RegisterActivity.RegisterStepSecondFragment.log.debug(logs);
        }
    }
}
