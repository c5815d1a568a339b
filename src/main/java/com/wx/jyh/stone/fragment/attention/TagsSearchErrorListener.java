package com.wx.jyh.stone.fragment.attention;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Logs a failed search, shows a toast, and calls onRefreshComplete() on the list first.
 */
class TagsSearchErrorListener implements Response.ErrorListener {

        final AttentionTagsFragmentSearch fragment;

        TagsSearchErrorListener(AttentionTagsFragmentSearch fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            fragment.listView.onRefreshComplete();
            AttentionTagsFragmentSearch.log.error(" onErrorResponse error " + error);
            fragment.showToast("数据获取失败");
        }
    }
