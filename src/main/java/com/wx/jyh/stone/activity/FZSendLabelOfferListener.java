/*
 * Volley success callback that loads one page of offers from an OfferList reply into
 * FZSendLabelActivity.offers. Page 1 clears the list before adding, and later pages append.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wx.jyh.stone.model.OfferList;
import com.wx.jyh.stone.network.http.ApiRequester;

class FZSendLabelOfferListener implements Response.Listener {

    final FZSendLabelActivity activity;

    FZSendLabelOfferListener(FZSendLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object obj) {
        handleOfferResponse((String) obj);
    }

    public void handleOfferResponse(String json) {
        activity.dismissProcessDialog();
        OfferList offerList = new Gson().fromJson(json, OfferList.class);
        if (offerList != null) {
            if (ApiRequester.checkResultCode(offerList.rCode, activity)) {
                if (1 == activity.page) {
                    activity.offers.clear();
                }
                // A missing offerList on a later page undoes the page increment, so the next load
                // asks for the same page again; on page 1 the list is left empty.
                if (offerList.offerList != null) {
                    activity.offers.addAll(offerList.offerList);
                } else if (activity.page > 1) {
                    activity.page--;
                }
            }
        } else {
            // A null parse also rolls back a page above 1, for example from 4 to 3.
            if (activity.page > 1) {
                activity.page--;
            }
            FZSendLabelActivity.log.debug(" onResponse error ");
        }
        // The adapter refresh and the end of pull-to-refresh run on every path, including a null
        // parse and a rejected result code.
        activity.adapter.notifyDataSetChanged();
        activity.listView.onRefreshComplete();
    }

}
