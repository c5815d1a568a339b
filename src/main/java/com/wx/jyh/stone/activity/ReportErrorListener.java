/*
 * Handles a failed report request: it closes the progress dialog, logs the Volley error and shows
 * a data-fetch failure toast.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.VolleyError;

class ReportErrorListener implements com.android.volley.Response.ErrorListener {

    final ReportActivity activity;

    ReportErrorListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProcessDialog();
        ReportActivity.log.debug(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
    }
}
