/*
 * Parses a page of followed tags for AttentionTagsFragment, accepting the list under either scList
 * or smallCategoryList. Rows are replaced on page 1 and appended to otherwise.
 */
package com.wx.jyh.stone.fragment.attention;

import com.google.gson.Gson;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

class TagsResponseListener implements com.android.volley.Response.Listener<String> {

        final AttentionTagsFragment fragment;

        TagsResponseListener(AttentionTagsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResponse(String response) {
            handleResponse(response);
        }

        public void handleResponse(String response) {
            fragment.listView.onRefreshComplete();
            Response.AttentionTags result = new Gson()
                    .fromJson(response, Response.AttentionTags.class);
            // The response counts as usable when at least one of the two lists is present; a
            // result with neither is logged, and the rows stay as they were.
            if (result != null && (result.scList != null || result.smallCategoryList != null)) {
                if (ApiRequester.checkResultCode(result.rCode, fragment.getBaseActivity())) {
                    if (fragment.page == 1)
                        fragment.rows.clear();
                    // When both lists are present, only scList is added.
                    if (result.scList != null)
                        fragment.addTags(result.scList);
                    else if (result.smallCategoryList != null)
                        fragment.addTags(result.smallCategoryList);
                }
            } else {
                AttentionTagsFragment.log.error(" onResponse error ");
            }
        }

    }
