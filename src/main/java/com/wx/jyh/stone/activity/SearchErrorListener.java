/*
 * Logs a failed search request and shows a data-fetch failure toast on the search screen. There is
 * no dialog to close.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.VolleyError;

class SearchErrorListener implements com.android.volley.Response.ErrorListener {

    final SearchActivity activity;

    SearchErrorListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        SearchActivity.log.debug(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
    }
}
