package com.wx.jyh.stone.fragment.attention;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Logs a failed search, shows a toast, then calls onRefreshComplete() on the fragment's list.
 */
class UserSearchErrorListener implements Response.ErrorListener {

        final AttentionUserFragmentSearch fragment;

        UserSearchErrorListener(AttentionUserFragmentSearch fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            AttentionUserFragmentSearch.log.error(" onErrorResponse error " + error);
            fragment.showToast("数据获取失败");
            fragment.listView.onRefreshComplete();
        }
    }
