/*
 * Volley error callback for FeedbackActivity that closes the progress dialog, logs the VolleyError
 * and shows a failure toast; nothing is retried.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FeedbackErrorListener implements Response.ErrorListener {

    final FeedbackActivity activity;

    FeedbackErrorListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProcessDialog();
        FeedbackActivity.log.debug(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
    }

}
