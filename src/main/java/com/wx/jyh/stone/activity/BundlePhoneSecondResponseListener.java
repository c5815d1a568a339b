/*
 * Handles the success response of the second phone-binding request. It parses the body as a
 * BaseReponse and opens the settings screen only when ApiRequester's result-code check passes; a
 * null parse result or a failed check leaves the user where they are.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;

import com.google.gson.Gson;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.android.volley.Response.Listener;

class BundlePhoneSecondResponseListener implements Listener {
    private final BundlePhoneActivity activity;

      BundlePhoneSecondResponseListener(BundlePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String)response);
    }

    public void handleResponse(String json) {
        // Closes the progress dialog; the settings screen opens only once the server accepts the
        // change.
        activity.dismissProcessDialog();
        // Gson returns null for an empty body, which the next check catches.
        BaseReponse res = new Gson().fromJson(json, BaseReponse.class);
        if (res != null && ApiRequester.checkResultCode(res.rCode, activity)) {
            activity.startActivity(new Intent(activity, SettingActivity.class));
        }
    }
}
