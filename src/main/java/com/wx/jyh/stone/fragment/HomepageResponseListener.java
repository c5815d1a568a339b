/*
 * Parses a Volley string reply with Gson as a recommend-corporation list, merges it into
 * HomepageFragment's recommendRows through addRecommends, then redraws the adapter. The shared
 * pageNumber decides the merge: page 1 replaces the rows and later pages append.
 */
package com.wx.jyh.stone.fragment;

import com.google.gson.Gson;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

class HomepageResponseListener implements com.android.volley.Response.Listener {
    final HomepageFragment fragment;

    HomepageResponseListener(HomepageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(final Object object) {
        handleRecommendResponse((String) object);
    }

    public void handleRecommendResponse(String response) {
        // Ends the pull-to-refresh spinner before parsing, so it stops even if Gson throws on a
        // malformed body.
        fragment.homepageList.onRefreshComplete();
        Gson gson = new Gson();
        Response.RecommendCorporation list = gson.fromJson(response, Response.RecommendCorporation.class);
        if (list != null && list.rcList != null) {
            if (ApiRequester.checkResultCode(list.rCode, fragment.getBaseActivity())) {
                if (fragment.pageNumber == 1) {
                    fragment.recommendRows.clear();
                }
                fragment.addRecommends(list.rcList);
            }
        } else {
            // A null body or list undoes the page increment, so a failed page 3 drops back to 2;
            // page 1 never goes to 0.
            if (fragment.pageNumber > 1) {
                fragment.pageNumber--;
            }
            fragment.log.error(" onResponse error ");
        }
        fragment.recommendAdapter.notifyDataSetChanged();
    }
}
