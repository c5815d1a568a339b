/*
 * On a network failure for the attention-me request, closes the progress dialog, ends the list's
 * pull-to-refresh state, logs the error and shows a fixed failure toast.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.VolleyError;

class AttentionMeErrorListener implements com.android.volley.Response.ErrorListener {
    final AttentionMeActivity activity;

    AttentionMeErrorListener(AttentionMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProcessDialog();
        activity.listView.onRefreshComplete();
        activity.log.error(" onErrorResponse error " + volleyError);
        activity.showToast("数据获取失败");
    }
}
