/*
 * Receives one page of CorporationActivity's offer list. The reply is parsed with Gson and merged
 * into the activity's offers according to the current page. The result is handed to offerAdapter
 * and the list is redrawn. page is shared with PullRefreshListener, which changes it on each pull.
 */
package com.wx.jyh.stone.activity;

import com.google.gson.Gson;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

class CorporationOfferListener implements com.android.volley.Response.Listener {

    final CorporationActivity activity;

    CorporationOfferListener(CorporationActivity corporationActivity) {
        activity = corporationActivity;
    }

    @Override
    public void onResponse(Object o) {
        handleOffers((String) o);
    }

    public void handleOffers(String response) {
        // onRefreshComplete() runs first, whatever the response holds.
        activity.offerListView.onRefreshComplete();
        Gson gson = new Gson();
        Response.CorporationOfferList offers = gson.fromJson(response, Response.CorporationOfferList.class);
        if (offers != null && offers.offerList != null) {
            if (ApiRequester.checkResultCode(offers.rCode, activity)) {
                // Page 1 replaces the list and later pages append; for example, page 2 adds its
                // offers after those from page 1.
                if (activity.page == 1) {
                    activity.offers.clear();
                }
                activity.offers.addAll(offers.offerList);
                activity.offerAdapter.setItems(activity.offers);
            }
        } else {
            // A failed parse rolls page back, so the next pull-up asks for the same page number
            // again; page 1 is never lowered.
            if (activity.page > 1) {
                activity.page--;
            }
            CorporationActivity.log.error(" onResponse error ");
        }
        activity.offerAdapter.notifyDataSetChanged();
    }
}
