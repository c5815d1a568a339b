package com.wx.jyh.stone.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CorporationErrorListener implements Response.ErrorListener {
    final CorporationActivity activity;

    CorporationErrorListener(CorporationActivity corporationActivity) {
        activity = corporationActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Logs the error, shows a toast and calls onRefreshComplete() on the offer list.
        CorporationActivity.log.error(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
        activity.offerListView.onRefreshComplete();
    }
}
