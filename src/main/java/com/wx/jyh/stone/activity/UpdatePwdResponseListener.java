/*
 * Handles the password update response. When the result code passes, it stores the new password
 * from the edit field in DataManager as Base64 text, shows a success toast and closes the screen.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.xframework.bitmap.Base64Util;

class UpdatePwdResponseListener implements Listener {
    private final UpdatePwdActivity activity;

    UpdatePwdResponseListener(UpdatePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String)response);
    }

    public void handleResponse(String json) {
        BaseReponse baseResponse = new Gson().fromJson(json, BaseReponse.class);
        if (baseResponse != null) {
            if (ApiRequester.checkResultCode(baseResponse.rCode, activity)) {
                String pwd = activity.newPwdEdit.getText().toString();
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                DataManager.getInstance().setPassword(Base64Util.encode(pwd.getBytes()));
                activity.showToast("密码找回成功");
                activity.finish();
            }

        } else {
            // A null parse result only logs, and the screen stays open.
            UpdatePwdActivity.log.error(" onResponse error ");
        }
    }
}
