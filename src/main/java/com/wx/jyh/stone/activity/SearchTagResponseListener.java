/*
 * Stores the raw tag-search JSON on SearchActivity as tagResult. It asks the shown fragment to
 * parse that JSON only when that fragment is the tags search fragment; with no fragment, or
 * another kind, the JSON is simply kept.
 */
package com.wx.jyh.stone.activity;

import com.wx.jyh.stone.fragment.attention.AttentionNeedsFragmentSearch;
import com.wx.jyh.stone.fragment.attention.AttentionTagsFragmentSearch;
import com.wx.jyh.stone.fragment.attention.AttentionUserFragmentSearch;

/**
 * 保存标签搜索结果，并通知当前的标签Fragment
 */
class SearchTagResponseListener implements com.android.volley.Response.Listener {

    final SearchActivity activity;

    SearchTagResponseListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleTagResponse((String)response);
    }

    public void handleTagResponse(String json) {
        // parseSearchResult takes no argument, so tagResult has to be set here before the fragment
        // is told to parse.
        activity.tagResult = json;
        SearchActivity.log.debug("flagfragmentRepsonse1111111111="+json);


        if(activity.currentFragment != null){
            if(activity.currentFragment instanceof AttentionUserFragmentSearch);
            else if(activity.currentFragment instanceof AttentionNeedsFragmentSearch);
            else if(activity.currentFragment instanceof AttentionTagsFragmentSearch){
                ((AttentionTagsFragmentSearch) activity.currentFragment).parseSearchResult();
            }
        }
    }
}
