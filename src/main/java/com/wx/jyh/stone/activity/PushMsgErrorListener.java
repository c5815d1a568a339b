/*
 * Volley error callback for PushMsgActivity's paged message load. It ends the pull-to-refresh
 * spinner, logs the VolleyError and shows a fixed toast.
 */
package com.wx.jyh.stone.activity;

class PushMsgErrorListener implements com.android.volley.Response.ErrorListener {

    final PushMsgActivity activity;

    PushMsgErrorListener(PushMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.listView.onRefreshComplete();
        // Only pages above 1 are stepped back, e.g. 3 becomes 2, so page never falls below 1.
        if (activity.page > 1) activity.page--;
        PushMsgActivity.log.info(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
    }
}
