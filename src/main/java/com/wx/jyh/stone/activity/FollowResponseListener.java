/*
 * Handles the reply to a follow request from OtherUserActivity: the JSON is parsed as BaseReponse
 * and, on success, the screen's operation state is switched to following.
 */
package com.wx.jyh.stone.activity;

import com.google.gson.Gson;
import com.wx.jyh.stone.model.BaseReponse;

class FollowResponseListener implements com.android.volley.Response.Listener {
    final OtherUserActivity activity;

    FollowResponseListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        // No progress dialog is dismissed here, unlike most of the other response listeners.
        Gson gson = new Gson();
        BaseReponse baseReponse = gson.fromJson(response, BaseReponse.class);
        // Compares rCode with "100" directly, so a failure shows nothing. Success sets operation
        // 1 (following).
        if (baseReponse != null && "100".equals(baseReponse.rCode)) {
            activity.setOperation(1);
        }
    }
}
