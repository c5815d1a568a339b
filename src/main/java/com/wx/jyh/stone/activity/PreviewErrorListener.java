/*
 * Volley error callback for PreviewActivity. It logs the VolleyError, closes the progress dialog
 * and shows a fixed short toast by calling Toast directly.
 */
package com.wx.jyh.stone.activity;

import android.widget.Toast;

import com.android.volley.Response.ErrorListener;

class PreviewErrorListener implements ErrorListener {

    final PreviewActivity activity;

    PreviewErrorListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        PreviewActivity.log.info(" onErrorResponse error " + error);
        activity.dismissProcessDialog();
        Toast.makeText(activity, "数据获取失败", Toast.LENGTH_SHORT).show();
    }
}
