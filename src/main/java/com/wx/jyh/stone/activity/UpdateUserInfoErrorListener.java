/*
 * Volley error callback for the user info screen: logs the error with the activity's logger and
 * shows a failure toast.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class UpdateUserInfoErrorListener implements ErrorListener {
    private final UpdateUserInfoActivity activity;

        UpdateUserInfoErrorListener(UpdateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        UpdateUserInfoActivity.log.error(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
    }
}
