package com.wx.jyh.stone.fragment.attention;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Logs a failed request, shows a toast, then calls onRefreshComplete() on the fragment's list.
 */
class UserErrorListener implements Response.ErrorListener {

        final AttentionUserFragment fragment;

        UserErrorListener(AttentionUserFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            AttentionUserFragment.log.error(" onErrorResponse error " + error);
            fragment.showToast("数据获取失败");
            fragment.listView.onRefreshComplete();
        }
    }
