/*
 * Handles PreviewActivity's publish reply once the progress dialog has closed. A parsed
 * BaseReponse with an accepted rCode shows a fixed toast, sets RESULT_OK for the caller and
 * finishes the screen.
 */
package com.wx.jyh.stone.activity;

import android.app.Activity;

import com.android.volley.Response.Listener;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.network.http.ApiRequester;

class PreviewPublishListener implements Listener {

    final PreviewActivity activity;

    PreviewPublishListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handlePublishResponse((String) response);
    }

    public void handlePublishResponse(String response) {
        activity.dismissProcessDialog();
        BaseReponse r = new com.google.gson.Gson().fromJson(response, BaseReponse.class);
        // A null parse is only logged and a rejected code does nothing here. Either way the screen
        // stays open.
        if (r != null) {
            if (ApiRequester.checkResultCode(r.rCode, activity)) {
                activity.showToast("发布成功");
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } else {
            PreviewActivity.log.info(" onResponse error ");
        }
    }
}
