/*
 * Failure handler for the new-friends requests: closes the progress dialog, logs the Volley error
 * and shows a fixed failure toast; the list itself is left unchanged.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.VolleyError;

class NewFriendsErrorListener implements com.android.volley.Response.ErrorListener {
    final NewFriendsActivity activity;

    NewFriendsErrorListener(NewFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProcessDialog();
        activity.log.error(" onErrorResponse error " + volleyError);
        activity.showToast("数据获取失败");
    }
}
