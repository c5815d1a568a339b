/*
 * Volley error callback for the detail screen. It dismisses the progress dialog, logs the error
 * and shows a failure toast, but it does not end pull-to-refresh or change page.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class StoneDetailErrorListener implements Response.ErrorListener {
    final StoneDetailActivity activity;

    StoneDetailErrorListener(StoneDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProcessDialog();
        StoneDetailActivity.log.debug(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
    }
}
