/*
 * Volley error callback for the attention list screen. It closes the progress dialog, ends
 * pull-to-refresh on the list, logs the error and shows a failure toast.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AttentionStoneErrorListener implements Response.ErrorListener {
    final AttentionStoneInfoActivity activity;

    AttentionStoneErrorListener(AttentionStoneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProcessDialog();
        activity.listView.onRefreshComplete();
        AttentionStoneInfoActivity.log.debug(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
    }
}
