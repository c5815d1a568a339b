/*
 * Handles a failed recommend-friends request: it closes the progress dialog, ends the
 * pull-to-refresh animation, logs the error and shows a failure toast.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.VolleyError;

class RecommendErrorListener implements com.android.volley.Response.ErrorListener {
    final RecommendActivity activity;

    RecommendErrorListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProcessDialog();
        // Without this call the list keeps its refreshing spinner after the failure.
        activity.listView.onRefreshComplete();
        RecommendActivity.log.debug(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
    }
}
