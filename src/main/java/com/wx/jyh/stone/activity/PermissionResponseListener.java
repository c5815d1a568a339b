/*
 * Handles the reply to a permission change: closes the dialog, parses a BaseReponse and, if the
 * result code is accepted, sends the ACTION_UPDATE_OTHER_USER broadcast.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;

import com.google.gson.Gson;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.network.http.ApiRequester;

class PermissionResponseListener implements com.android.volley.Response.Listener {
    final PermissionActivity activity;

    PermissionResponseListener(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        activity.dismissProcessDialog();
        Gson gson = new Gson();
        BaseReponse baseReponse = gson.fromJson(response, BaseReponse.class);
        if (baseReponse != null) {
            if (ApiRequester.checkResultCode(baseReponse.rCode, activity)) {
                // Nothing is updated locally here; any screen listening for this action does its
                // own refresh.
                activity.sendBroadcast(new Intent(PermissionActivity.ACTION_UPDATE_OTHER_USER));
            }
        } else {
            activity.log.error(" onResponse error ");
        }
    }
}
