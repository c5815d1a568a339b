package com.wx.jyh.stone.fragment.attention;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Logs a failed request, shows a toast, then calls onRefreshComplete() on the fragment's list.
 */
class NeedsErrorListener implements Response.ErrorListener {

        final AttentionNeedsFragment fragment;

        NeedsErrorListener(AttentionNeedsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            AttentionNeedsFragment.log.error(" onErrorResponse error " + error);
            fragment.showToast("数据获取失败");
            fragment.listView.onRefreshComplete();
        }
    }
