/*
 * Volley success callback for FeedbackActivity that casts the reply to a String and forwards it to
 * handleResponse.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response;

class FeedbackResponseListener implements Response.Listener {

    final FeedbackActivity activity;

    FeedbackResponseListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object obj) {
        // A reply that is not a String would throw ClassCastException at this cast.
        handleResponse((String) obj);
    }

    public void handleResponse(String json) {
    }

}
