/*
 * Volley error callback for the password update: logs the error and shows a failure toast without
 * touching any progress dialog.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class UpdatePwdErrorListener implements ErrorListener {
    private final UpdatePwdActivity activity;

    UpdatePwdErrorListener(UpdatePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        UpdatePwdActivity.log.error(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
    }
}
