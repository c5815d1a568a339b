/*
 * Parses a page of offer search results for AttentionNeedsFragmentSearch, clearing its rows when
 * the fragment's page is 1 and otherwise appending through addOffers.
 */
package com.wx.jyh.stone.fragment.attention;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wx.jyh.stone.model.OfferList;
import com.wx.jyh.stone.network.http.ApiRequester;

class NeedsSearchResponseListener implements Response.Listener<String> {

        final AttentionNeedsFragmentSearch fragment;

        NeedsSearchResponseListener(AttentionNeedsFragmentSearch fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResponse(String response) {
            handleResponse(response);
        }

        public void handleResponse(String response) {
            // The refresh indicator is closed before parsing, so a malformed or rejected response
            // never leaves it spinning.
            fragment.listView.onRefreshComplete();
            OfferList result = new Gson().fromJson(response, OfferList.class);
            if (result != null && result.offerList != null) {
                if (ApiRequester.checkResultCode(result.rCode, fragment.getBaseActivity())) {
                    if (fragment.page == 1)
                        fragment.rows.clear();
                    fragment.addOffers(result.offerList);
                }
            } else {
                // Rows are left as they were, and only a log entry marks the failure.
                AttentionNeedsFragmentSearch.log.error(" onResponse error ");
            }
        }

    }
