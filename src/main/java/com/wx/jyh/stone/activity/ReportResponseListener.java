/*
 * Handles the report submission response. It closes the dialog and parses a BaseReponse; on a good
 * result code it confirms with a toast and closes the report screen.
 */
package com.wx.jyh.stone.activity;

import com.google.gson.Gson;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.network.http.ApiRequester;

class ReportResponseListener implements com.android.volley.Response.Listener {

    final ReportActivity activity;

    ReportResponseListener(ReportActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String)response);
    }

    public void handleResponse(String response) {
        activity.dismissProcessDialog();

        Gson gson = new Gson();
        BaseReponse result = gson.fromJson(response, BaseReponse.class);

        // A null parse is only logged, and a failed code check leaves the screen open, so the
        // report form stays in place either way.
        if (result != null) {
            boolean isSuccess = ApiRequester.checkResultCode(result.rCode, activity);
            if(isSuccess) {
                ReportActivity.log.info("register success");
                activity.showToast("举报成功");
                activity.finish();
            }
        } else {
            ReportActivity.log.debug(" onResponse error ");
        }
    }
}
