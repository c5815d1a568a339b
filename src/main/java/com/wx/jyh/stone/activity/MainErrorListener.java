/*
 * Volley error callback for MainActivity that steps requestCode back by one, but not below 1: 3
 * becomes 2, while 1 stays 1.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response;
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
