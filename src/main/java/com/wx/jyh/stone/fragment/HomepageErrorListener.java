package com.wx.jyh.stone.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error path for homepage list requests.
 */
class HomepageErrorListener implements Response.ErrorListener {
    final HomepageFragment fragment;

    HomepageErrorListener(HomepageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Logs and toasts on every failure, then calls onRefreshComplete() on the list, as the success
        // path does.
        fragment.log.error(" onErrorResponse error " + error);
        fragment.showToast("数据获取失败");
        fragment.homepageList.onRefreshComplete();
    }
}
