/*
 * Volley error callback for the store house list. It dismisses the dialog, logs the error, shows a
 * toast, redraws the adapter and ends pull-to-refresh.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class StoreHouseErrorListener implements Response.ErrorListener {
    final StoreHouseActivity activity;

    StoreHouseErrorListener(StoreHouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProcessDialog();
        StoreHouseActivity.log.debug(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
        activity.adapter.notifyDataSetChanged();
        activity.listView.onRefreshComplete();
        // Page 1 is never decremented, but a failed page 3 steps back to 2.
        if (activity.page > 1) activity.page--;
    }
}
