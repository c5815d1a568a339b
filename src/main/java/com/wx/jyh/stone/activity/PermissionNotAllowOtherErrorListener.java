/*
 * Volley error callback for PermissionNotAllowOtherActivity's load. It closes the progress dialog,
 * logs the VolleyError and shows a fixed toast, and leaves the contact list unchanged.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.ErrorListener;

class PermissionNotAllowOtherErrorListener implements ErrorListener {

    final PermissionNotAllowOtherActivity activity;

    PermissionNotAllowOtherErrorListener(PermissionNotAllowOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.dismissProcessDialog();
        PermissionNotAllowOtherActivity.log.info(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
    }
}
