/*
 * Handles the reply to a save from MarkActivity: closes the dialog, parses a BaseReponse, and on
 * an accepted code shows a success toast and finishes the screen with a result.
 */
package com.wx.jyh.stone.activity;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.network.http.ApiRequester;

class MarkResponseListener implements com.android.volley.Response.Listener {
    final MarkActivity activity;

    MarkResponseListener(MarkActivity activity) {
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
                activity.showToast("修改成功");
                // The edited offer goes back as JSON under extra_offer_all with RESULT_OK;
                // setResult has to come before finish() for the caller to receive it.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("extra_offer_all", new Gson().toJson(activity.offer)));
                activity.finish();
            }
        } else {
            activity.log.error(" onResponse error ");
        }
    }
}
