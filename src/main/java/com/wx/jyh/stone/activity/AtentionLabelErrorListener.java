package com.wx.jyh.stone.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 失败查询监听器
 */
class AtentionLabelErrorListener implements Response.ErrorListener {
    final AtentionLabelActivity labelActivity;

    AtentionLabelErrorListener(AtentionLabelActivity atentionLabelActivity) {
        labelActivity = atentionLabelActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every failure closes the progress dialog, calls onRefreshComplete() on the list and shows
        // a toast. The error itself is only logged.
        labelActivity.dismissProcessDialog();
        labelActivity.listView.onRefreshComplete();
        AtentionLabelActivity.log.error(" onErrorResponse error " + error);
        labelActivity.showToast("数据获取失败");
    }
}
