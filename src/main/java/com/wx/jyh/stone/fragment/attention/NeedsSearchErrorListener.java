package com.wx.jyh.stone.fragment.attention;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Logs a failed search, shows a toast, and calls onRefreshComplete() on the list first.
 */
class NeedsSearchErrorListener implements Response.ErrorListener {

        final AttentionNeedsFragmentSearch fragment;

        NeedsSearchErrorListener(AttentionNeedsFragmentSearch fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            fragment.listView.onRefreshComplete();
            AttentionNeedsFragmentSearch.log.error(" onErrorResponse error " + error);
            fragment.showToast("数据获取失败");
        }
    }
