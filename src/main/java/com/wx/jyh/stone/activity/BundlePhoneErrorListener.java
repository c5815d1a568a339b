/*
 * Volley error callback for the phone-binding request: closes the progress dialog, logs the error
 * through the activity's shared logger, and shows a failure toast.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class BundlePhoneErrorListener implements ErrorListener {
    private final BundlePhoneActivity activity;

    BundlePhoneErrorListener(BundlePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProcessDialog();
        BundlePhoneActivity.log.error(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
    }
}
