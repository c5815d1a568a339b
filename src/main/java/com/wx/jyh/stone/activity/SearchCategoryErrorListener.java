/*
 * Handles a failed category search request: it logs the Volley error and shows a short failure
 * toast. There is no dialog or refresh state to reset here.
 */
package com.wx.jyh.stone.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;

class SearchCategoryErrorListener implements com.android.volley.Response.ErrorListener{

    final SearchCategoryActivity activity;

    SearchCategoryErrorListener(SearchCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        SearchCategoryActivity.log.debug(" onErrorResponse error " + error);
        Toast.makeText(activity,"数据获取失败",Toast.LENGTH_SHORT).show();
    }
}
