/*
 * Volley success callback for login. It parses a Response.LoginResponse and, when the result code
 * passes, registers a JPush alias for the user. It then stores the user, token and friend list in
 * DataManager, broadcasts ACTION_UPDATE_USER_INFO and finishes with RESULT_OK.
 */
package com.wx.jyh.stone.activity;

import android.app.Activity;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;
import com.wx.xframework.bitmap.Base64Util;

class LoginSuccessListener implements com.android.volley.Response.Listener {

    final LoginActivity activity;

    LoginSuccessListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object obj) {
        handleLoginResponse((String) obj);
    }

    public void handleLoginResponse(String json) {
        activity.dismissProcessDialog();
        Response.LoginResponse res = new Gson().fromJson(json, Response.LoginResponse.class);
        if (res != null) {
            if (ApiRequester.checkResultCode(res.rCode, activity)) {
                /*
                    注册别名
                 */
                JPushInterface.setAliasAndTags(activity.getApplicationContext(), "test_" + res.user.userId, null, new LoginTagAliasCallback(this));

                LoginActivity.log.info("login success");
                activity.showToast("登录成功");
                // The server's user object gets the password typed in passwordEdit,
                // Base64-encoded, before it is stored, so the field must still hold the login
                // password here.
                res.user.userPassword = Base64Util.encode(activity.passwordEdit.getText().toString().getBytes());
                DataManager.getInstance().setUser(res.user);
                DataManager.getInstance().setToken(res.toKen);
                DataManager.getInstance().saveFriends(res.frList); //把好友数据存本地
                // The broadcast is sent only after DataManager holds the new user, token and
                // friends.
                activity.sendBroadcast(new Intent(LoginActivity.ACTION_UPDATE_USER_INFO)); //发广播更新通知
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } else {
            LoginActivity.log.debug(" onResponse error ");
        }
    }

}
