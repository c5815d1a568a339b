/*
 * Loads one page of the user's followed tags into MyTagsFragment: the dialog and refresh spinner
 * are stopped first, then the reply is parsed as AttentionTags and its scList appended through
 * addCategories.
 */
package com.wx.jyh.stone.activity;

import com.google.gson.Gson;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

class MyTagsResponseListener implements com.android.volley.Response.Listener {
    final MyTagsActivity.MyTagsFragment fragment;

    MyTagsResponseListener(MyTagsActivity.MyTagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        fragment.dismissProcessDialog();
        fragment.tagList.onRefreshComplete();
        Gson gson = new Gson();
        Response.AttentionTags list = gson.fromJson(response, Response.AttentionTags.class);
        if (list != null && list.scList != null) {
            if (ApiRequester.checkResultCode(list.rCode, fragment.getBaseActivity())) {
                // Page 1 means a fresh load, so earlier pairs are cleared before appending; for
                // page 2 and later the new tags are added after those already shown.
                if (fragment.page == 1) {
                    fragment.pairs.clear();
                }
                fragment.addCategories(list.scList);
            }
        } else {
            fragment.log.error(" onResponse error ");
        }
    }
}
