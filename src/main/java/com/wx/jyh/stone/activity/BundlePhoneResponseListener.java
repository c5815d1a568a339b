/*
 * Volley success callback that only closes the activity's progress dialog; the response is cast to
 * String and its content is otherwise ignored.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.Listener;

class BundlePhoneResponseListener implements Listener {
    private final BundlePhoneActivity activity;

    BundlePhoneResponseListener(BundlePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String)response);
    }

    public void handleResponse(String json) {
        activity.dismissProcessDialog();
    }
}
