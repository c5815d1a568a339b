/*
 * Volley error callback for FZSendLabelActivity that closes the progress dialog, logs the error,
 * shows a failure toast and ends pull-to-refresh.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FZSendLabelErrorListener implements Response.ErrorListener {

    final FZSendLabelActivity activity;

    FZSendLabelErrorListener(FZSendLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProcessDialog();
        FZSendLabelActivity.log.debug(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
        activity.adapter.notifyDataSetChanged();

        activity.listView.onRefreshComplete();
        // The page counter steps back so the failed page is asked for again next time, but never
        // below 1: page 3 becomes 2, while page 1 stays 1.
        if (activity.page > 1) {
            activity.page--;
        }
    }

}
