/*
 * Merges one page of offers into the stone info list. Gson parses the response string into an
 * OfferList, page 1 replaces the stones list and later pages are appended. The adapter redraw and
 * the end of pull-to-refresh run on every path.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wx.jyh.stone.model.OfferList;
import com.wx.jyh.stone.network.http.ApiRequester;

class StoneInfoOfferListener implements Response.Listener {
    final StoneInfoActivity activity;

    StoneInfoOfferListener(StoneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        parseOfferResponse((String) response);
    }

    public void parseOfferResponse(String result) {
        activity.dismissProcessDialog();
        OfferList list = new Gson().fromJson(result, OfferList.class);
        if (list != null) {
            // A failed result code changes neither stones nor page.
            if (ApiRequester.checkResultCode(list.rCode, activity)) {
                if (1 == activity.page) {
                    activity.stones.clear();
                }
                // A missing offerList on page 2 or later steps page back by one, for example 3 to
                // 2. On page 1 it leaves stones emptied by the clear above.
                if (list.offerList != null)
                    activity.stones.addAll(list.offerList);
                else if (activity.page > 1) activity.page--;
            }
        } else {
            if (activity.page > 1) activity.page--;
            StoneInfoActivity.log.debug(" onResponse error ");
        }
        activity.adapter.notifyDataSetChanged();
        activity.listView.onRefreshComplete();
    }
}
