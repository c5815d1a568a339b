/*
 * Reports a failed mark request on MarkActivity: logs the Volley error, closes the progress dialog
 * and shows a short fixed failure toast through Toast directly rather than showToast.
 */
package com.wx.jyh.stone.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;

class MarkErrorListener implements com.android.volley.Response.ErrorListener {
    final MarkActivity activity;

    MarkErrorListener(MarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.log.error(" onErrorResponse error " + volleyError);
        activity.dismissProcessDialog();
        Toast.makeText(activity, "数据获取失败", Toast.LENGTH_SHORT).show();
    }
}
