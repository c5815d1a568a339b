/*
 * Volley error callback for PermissionNotAllowOtherActivity that shows a fixed toast and changes
 * no other screen state.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.ErrorListener;

class PermissionNotAllowOtherNetErrorListener implements ErrorListener {

    final PermissionNotAllowOtherActivity activity;

    PermissionNotAllowOtherNetErrorListener(PermissionNotAllowOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.showToast("网络请求异常");
    }
}
