package com.wx.jyh.stone.activity;

import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

class CategorySearchResponseListener implements Listener {
    private final CategorySearchActivity activity;

    CategorySearchResponseListener(CategorySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String)response);
    }

    public void handleResponse(String json) {
        activity.listView.onRefreshComplete();
        Response.MyAttentionTags myAttentionTags = new Gson().fromJson(json, Response.MyAttentionTags.class);
        // A null body or list leaves the rows untouched and steps a later page back.
        if (myAttentionTags != null && myAttentionTags.smallCategoryList != null) {
            if (ApiRequester.checkResultCode(myAttentionTags.rCode, activity)) {
                // Page 1 clears the rows and later pages keep them. An empty list still clears
                // page 1 but skips fillCategories, and steps a later page back.
                if (activity.page == 1) {
                    activity.rows.clear();
                }
                if(myAttentionTags.smallCategoryList.size() > 0) {
                    activity.fillCategories(myAttentionTags.smallCategoryList);
                } else if (activity.page > 1) {
                    activity.page--;
                }
            }
        } else {
            if (activity.page > 1) {
                activity.page--;
            }
            CategorySearchActivity.log.error(" onResponse error ");
        }
    }
}
