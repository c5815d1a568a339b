package com.wx.jyh.stone.activity;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class CategorySearchErrorListener implements ErrorListener {
    private final CategorySearchActivity activity;

            CategorySearchErrorListener(CategorySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Calls onRefreshComplete() on the list first, matching the first step of the success path.
        activity.listView.onRefreshComplete();
        CategorySearchActivity.log.error(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
    }
}
