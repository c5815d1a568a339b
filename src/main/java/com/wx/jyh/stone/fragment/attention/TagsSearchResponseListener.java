/*
 * Parses tag search results for AttentionTagsFragmentSearch and adds them to its rows, clearing
 * them first on page 1. It then removes categories without sub-categories and notifies the adapter
 * itself rather than through a fragment helper.
 */
package com.wx.jyh.stone.fragment.attention;

import com.google.gson.Gson;
import com.wx.jyh.stone.model.SmallCategory;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

import java.util.ArrayList;

class TagsSearchResponseListener implements com.android.volley.Response.Listener<String> {

        final AttentionTagsFragmentSearch fragment;

        TagsSearchResponseListener(AttentionTagsFragmentSearch fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResponse(String response) {
            handleResponse(response);
        }

        public void handleResponse(String response) {
            fragment.listView.onRefreshComplete();
            Response.MyAttentionTags result = new Gson()
                    .fromJson(response, Response.MyAttentionTags.class);
            if (result != null && result.smallCategoryList != null) {
                if (ApiRequester.checkResultCode(result.rCode, fragment.getBaseActivity())) {
                    if (fragment.page == 1)
                        fragment.rows.clear();
                    fragment.rows.addAll(result.smallCategoryList);
                    AttentionTagsFragmentSearch.log.debug("stoneList=" + fragment.rows);
                    // Drop categories that have no sub-categories.
                    ArrayList<SmallCategory> nullCategory = new ArrayList<>();
                    // The filter scans all of rows, including entries from earlier pages: for rows
                    // [A with 2 sub-categories, B with null, C with 0], B and C are collected and
                    // removed, leaving A.
                    for (int i = 0; i < fragment.rows.size(); i++) {
                        if (fragment.rows.get(i).smallCategoryList == null || fragment.rows.get(i).smallCategoryList.size() == 0)
                            nullCategory.add(fragment.rows.get(i));
                    }
                    // Removal happens after the scan, so deleting during the indexed loop cannot
                    // shift later entries past the index.
                    fragment.rows.removeAll(nullCategory);
                    fragment.adapter.notifyDataSetChanged();
                }
            } else {
                AttentionTagsFragmentSearch.log.error(" onResponse error ");
            }
        }
    }
