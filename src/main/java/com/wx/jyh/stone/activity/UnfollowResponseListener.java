package com.wx.jyh.stone.activity;

import com.google.gson.Gson;
import com.wx.jyh.stone.model.BaseReponse;

class UnfollowResponseListener implements com.android.volley.Response.Listener {
    final OtherUserActivity activity;

    UnfollowResponseListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        Gson gson = new Gson();
        BaseReponse baseReponse = gson.fromJson(response, BaseReponse.class);
        // Success sets operation 0 (not following), the counterpart of the follow listener's 1.
        // Any other code or a null reply is ignored.
        if (baseReponse != null && "100".equals(baseReponse.rCode)) {
            activity.setOperation(0);
        }
    }
}
