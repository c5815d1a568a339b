/*
 * Volley error callback for the company authentication request: closes the progress dialog, logs
 * the error with the activity's static logger, and shows a failure toast.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class CompanyAuthErrorListener implements ErrorListener {
    private final CompanyAuthActivity activity;

            CompanyAuthErrorListener(CompanyAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProcessDialog();
        CompanyAuthActivity.log.error(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
    }
}
