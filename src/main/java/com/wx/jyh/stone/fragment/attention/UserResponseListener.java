/*
 * Parses a page of followed users for AttentionUserFragment, clearing rows when the fragment is on
 * page 1 and appending the rest through addUsers. An unparsed body or a missing userList is only
 * logged.
 */
package com.wx.jyh.stone.fragment.attention;

import com.google.gson.Gson;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

class UserResponseListener implements com.android.volley.Response.Listener<String> {

        final AttentionUserFragment fragment;

        UserResponseListener(AttentionUserFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResponse(String response) {
            handleResponse(response);
        }

        public void handleResponse(String response) {
            // Called first so the pull indicator stops on every outcome, including rejected result
            // codes.
            fragment.listView.onRefreshComplete();
            Response.AttentionUserList result = new Gson()
                    .fromJson(response, Response.AttentionUserList.class);
            if (result != null && result.userList != null) {
                // Rows change only when checkResultCode accepts rCode; otherwise the list is left
                // as it was.
                if (ApiRequester.checkResultCode(result.rCode, fragment.getBaseActivity())) {
                    AttentionUserFragment.log.debug("r.smallCategoryList=" + result.userList.size());
                    if (fragment.page == 1)
                        fragment.rows.clear();
                    fragment.addUsers(result.userList);
                }
            } else {
                AttentionUserFragment.log.error(" onResponse error ");
            }
        }

    }
