/*
 * Volley error callback that decrements the activity's versionType only when it is above 1, so
 * this path never takes it below 1; nothing is shown to the user.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class UpdateVersionErrorListener implements ErrorListener {
    private final UpdateVersionActivity activity;

            UpdateVersionErrorListener(UpdateVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.versionType > 1) {
            activity.versionType--;
        }
    }
}
