/*
 * Volley success callback for LoginActivity that casts the reply to a String and only closes the
 * progress dialog; the reply body is not read.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response;

class LoginEmptyResponseListener implements Response.Listener {

    final LoginActivity activity;

    LoginEmptyResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object obj) {
        handleResponse((String) obj);
    }

    public void handleResponse(String json) {
        activity.dismissProcessDialog();
    }

}
