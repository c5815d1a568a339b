/*
 * Volley error handler for StoneView requests. It logs the error and shows a short toast saying
 * the data could not be loaded.
 */
package com.wx.jyh.stone.ui.widget;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class StoneViewErrorListener implements Response.ErrorListener {
    final StoneView view;

    StoneViewErrorListener(StoneView view) {
        this.view = view;
    }
    @Override public void onErrorResponse(VolleyError error) {
        StoneView.log.warn(" onErrorResponse error " + error);
        Toast.makeText(view.getContext(), "数据获取失败", Toast.LENGTH_SHORT).show();
    }
}
