/*
 * Volley error listener for StoneDetailActivity's discussion list. It closes the dialog, logs the
 * error and shows a toast, redraws the adapter with its current data and ends pull-to-refresh.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class StoneDetailDiscussErrorListener implements Response.ErrorListener {
    final StoneDetailActivity activity;

    StoneDetailDiscussErrorListener(StoneDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProcessDialog();
        StoneDetailActivity.log.debug(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
        // The data is unchanged, so the list redraws with what it already had.
        activity.adapter.notifyDataSetChanged();
        // Ends pull-to-refresh, so the spinner stops on failure too.
        activity.listView.onRefreshComplete();
        // Undo this load's page increment so the next load-more asks for the same page again. Page
        // 1 stays at 1.
        if (activity.page > 1) activity.page--;
    }
}
