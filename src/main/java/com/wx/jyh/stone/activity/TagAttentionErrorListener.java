package com.wx.jyh.stone.activity;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class TagAttentionErrorListener implements ErrorListener {
    private final TagAttentionActivity activity;

            TagAttentionErrorListener(TagAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On failure it closes the dialog and completes the refresh, as the success path does, and
        // steps a later page back so the next pull-up asks for it again.
        activity.dismissProcessDialog();
        TagAttentionActivity.log.error(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
        activity.listView.onRefreshComplete();
        if (activity.page > 1) activity.page--;
    }
}
