/*
 * Handles a failed request on the sold screen: it closes the dialog, logs the error, shows a
 * failure toast and ends the stonesList refresh animation.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.VolleyError;

class SaledErrorListener implements com.android.volley.Response.ErrorListener {

    final SaledActivity activity;

    SaledErrorListener(SaledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProcessDialog();
        SaledActivity.log.debug(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
        activity.stonesList.onRefreshComplete();
    }
}
