/*
 * Handles pages fetched by AttentionUserFragmentSearch.requestUsers, writing straight into the
 * fragment's users list and adapter rather than calling a helper.
 */
package com.wx.jyh.stone.fragment.attention;

import com.google.gson.Gson;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

class UserSearchResponseListener implements com.android.volley.Response.Listener<String> {

        final AttentionUserFragmentSearch fragment;

        UserSearchResponseListener(AttentionUserFragmentSearch fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResponse(String response) {
            handleResponse(response);
        }

        public void handleResponse(String response) {
            fragment.listView.onRefreshComplete();
            Response.AttentionUserList result = new Gson()
                    .fromJson(response, Response.AttentionUserList.class);
            if (result != null && result.userList != null) {
                if (ApiRequester.checkResultCode(result.rCode, fragment.getBaseActivity())) {
                    // The page is read when the response arrives, so a pull-down (page 1) replaces
                    // the results from refreshUsers while a pull-up appends the next page.
                    if (fragment.page == 1)
                        fragment.users.clear();
                    fragment.users.addAll(result.userList);
                    fragment.adapter.notifyDataSetChanged();
                }
            } else {
                // Existing users stay on screen, and the failure is only logged.
                AttentionUserFragmentSearch.log.error(" onResponse error ");
            }
        }

    }
