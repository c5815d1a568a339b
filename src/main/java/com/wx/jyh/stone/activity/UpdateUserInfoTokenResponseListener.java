/*
 * Handles the upload token response: when the result code passes, it hands the token and the
 * activity's headPhoto to uploadHead, so the upload starts only after a token has been received.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.wx.jyh.stone.model.QiniuToken;
import com.wx.jyh.stone.network.http.ApiRequester;

class UpdateUserInfoTokenResponseListener implements Listener {
    private final UpdateUserInfoActivity activity;

            UpdateUserInfoTokenResponseListener(UpdateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String)response);
    }

    public void handleResponse(String json) {
        QiniuToken qiniuToken = new Gson().fromJson(json, QiniuToken.class);
        if (qiniuToken != null) {
            if (ApiRequester.checkResultCode(qiniuToken.rCode, activity)) {
                String token = qiniuToken.token;
                activity.uploadHead(activity.headPhoto, token);
            }
        } else {
            // A null parse result only logs, so no upload is attempted.
            UpdateUserInfoActivity.log.error(" onResponse error ");
        }
    }
}
