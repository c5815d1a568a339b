/*
 * Handles a failed request from the second registration step: it closes the progress dialog, logs
 * the Volley error and shows a data-fetch failure toast.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.VolleyError;

class RegisterSecondErrorListener implements com.android.volley.Response.ErrorListener {

    final RegisterActivity.RegisterStepSecondFragment fragment;

    RegisterSecondErrorListener(RegisterActivity.RegisterStepSecondFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.dismissProcessDialog();
        RegisterActivity.RegisterStepSecondFragment.log.debug(" onErrorResponse error " + error);
        fragment.showToast("数据获取失败");
    }
}
