/*
 * Stores the raw demand-search JSON on SearchActivity as needResult. It asks the shown fragment to
 * parse that JSON only when that fragment is the needs search fragment; with any other fragment,
 * or none, the JSON is just kept.
 */
package com.wx.jyh.stone.activity;

import com.wx.jyh.stone.fragment.attention.AttentionNeedsFragmentSearch;
import com.wx.jyh.stone.fragment.attention.AttentionTagsFragmentSearch;
import com.wx.jyh.stone.fragment.attention.AttentionUserFragmentSearch;

/**
 * 保存需求搜索结果，并通知当前的需求Fragment
 */
class SearchDemandResponseListener implements com.android.volley.Response.Listener {

    final SearchActivity activity;

    SearchDemandResponseListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleDemandResponse((String)response);
    }

    public void handleDemandResponse(String json) {
        // parseSearchResult takes no argument, so the new JSON has to be stored on the activity
        // before the call.
        activity.needResult = json;
        SearchActivity.log.debug("xuqiuFragmentResponse1111111111="+json);

        if(activity.currentFragment != null){
            if(activity.currentFragment instanceof AttentionUserFragmentSearch);
            else if(activity.currentFragment instanceof AttentionNeedsFragmentSearch){
                ((AttentionNeedsFragmentSearch)activity.currentFragment).parseSearchResult();
            }
            else if(activity.currentFragment instanceof AttentionTagsFragmentSearch);
        }
    }
}
