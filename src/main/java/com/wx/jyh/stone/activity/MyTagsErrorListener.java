package com.wx.jyh.stone.activity;

import com.android.volley.VolleyError;

class MyTagsErrorListener implements com.android.volley.Response.ErrorListener {
    final MyTagsActivity.MyTagsFragment fragment;

    MyTagsErrorListener(MyTagsActivity.MyTagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Dismisses the dialog and shows a fixed failure toast. The list's onRefreshComplete() is called here as
        // on the success path.
        fragment.dismissProcessDialog();
        fragment.log.error(" onErrorResponse error " + volleyError);
        fragment.showToast("数据获取失败");
        fragment.tagList.onRefreshComplete();
    }
}
