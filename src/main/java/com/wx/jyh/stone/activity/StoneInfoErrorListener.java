/*
 * Volley error callback for the stone info list. It dismisses the dialog, logs the error, shows a
 * toast, redraws the adapter and ends pull-to-refresh.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class StoneInfoErrorListener implements Response.ErrorListener {
    final StoneInfoActivity activity;

    StoneInfoErrorListener(StoneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProcessDialog();
        StoneInfoActivity.log.debug(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
        activity.adapter.notifyDataSetChanged();
        activity.listView.onRefreshComplete();
        // Page 1 is never decremented, but a failed page 4 steps back to 3.
        if (activity.page > 1) activity.page--;
    }
}
