/*
 * Stores the raw user-search JSON on SearchActivity as userResult. It asks the shown fragment to
 * refresh only when that fragment is the user search fragment; with another kind of fragment, or
 * none, the JSON is just kept.
 */
package com.wx.jyh.stone.activity;

import com.wx.jyh.stone.fragment.attention.AttentionNeedsFragmentSearch;
import com.wx.jyh.stone.fragment.attention.AttentionTagsFragmentSearch;
import com.wx.jyh.stone.fragment.attention.AttentionUserFragmentSearch;

/**
 * 保存用户搜索结果，并通知当前的用户Fragment
 */
class SearchUserResponseListener implements com.android.volley.Response.Listener {

    final SearchActivity activity;

    SearchUserResponseListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleUserResponse((String)response);
    }

    public void handleUserResponse(String json) {
        // refreshUsers takes no argument, so userResult must be in place on the activity before it
        // is called below.
        activity.userResult = json;
        SearchActivity.log.debug("userFragmentResponse1111111111="+json);

        if(activity.currentFragment != null){
            if(activity.currentFragment instanceof AttentionUserFragmentSearch){
                AttentionUserFragmentSearch fragment = (AttentionUserFragmentSearch) activity.currentFragment;
                fragment.refreshUsers();
            }
            else if(activity.currentFragment instanceof AttentionNeedsFragmentSearch);
            else if(activity.currentFragment instanceof AttentionTagsFragmentSearch);
        }
    }
}
