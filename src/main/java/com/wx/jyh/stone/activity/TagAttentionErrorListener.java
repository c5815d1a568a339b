package com.wx.jyh.stone.activity;

import com.wx.jyh.stone.network.http.Response.ErrorListener;
import com.android.volley.VolleyError;

class TagAttentionErrorListener implements ErrorListener {
    private final TagAttentionActivity activity;

            TagAttentionErrorListener(TagAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On failure it closes the dialog and calls f() on the list, the same first steps as the
        // success path.
        activity.dismissProcessDialog();
        TagAttentionActivity.log.error(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
        activity.listView.onRefreshComplete();
    }
}
