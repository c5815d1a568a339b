package com.wx.jyh.stone.activity;

import com.wx.jyh.stone.network.http.Response;
import com.android.volley.VolleyError;

class MainErrorListener implements Response.ErrorListener {

    final MainActivity activity;

    MainErrorListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.requestCode > 1) {
            activity.requestCode--;
        }
    }

}
