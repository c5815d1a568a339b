/*
 * JPush callback that logs the result of the alias registration started in LoginSuccessListener.
 */
package com.wx.jyh.stone.activity;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class LoginTagAliasCallback implements TagAliasCallback {

    final LoginSuccessListener parent;

    LoginTagAliasCallback(LoginSuccessListener parent) {
        this.parent = parent;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        // Code 0 is logged as success, 6002 as a timeout with the retry advice in its message, and
        // any other code with its number; nothing is retried here.
        switch (code) {
            case 0:
                LoginActivity.log.debug("Set tag and alias success");
                break;

            case 6002:
                LoginActivity.log.debug("Failed to set alias and tags due to timeout. Try again after 60s.");
                break;

            default:
                String msg = "Failed with errorCode = " + code;
                LoginActivity.log.debug(msg);
        }
    }

}
