/*
 * Handles a failed request from the first registration step: it closes the progress dialog, logs
 * the Volley error and shows a data-fetch failure toast.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.VolleyError;

class RegisterFirstErrorListener implements com.android.volley.Response.ErrorListener {

    final RegisterActivity.RegisterStepFirstFragment fragment;

    RegisterFirstErrorListener(RegisterActivity.RegisterStepFirstFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.dismissProcessDialog();
        RegisterActivity.RegisterStepFirstFragment.log.debug(" onErrorResponse error " + error);
        fragment.showToast("数据获取失败");
    }
}
