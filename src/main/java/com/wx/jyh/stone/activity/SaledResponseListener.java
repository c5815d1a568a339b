/*
 * Handles the offer-list response for the sold screen. It stops the dialog and the refresh
 * spinner, then parses an OfferList. On a good result code it replaces or extends the activity's
 * offers and gives them to the adapter.
 */
package com.wx.jyh.stone.activity;

import com.google.gson.Gson;
import com.wx.jyh.stone.model.OfferList;
import com.wx.jyh.stone.network.http.ApiRequester;

class SaledResponseListener implements com.android.volley.Response.Listener {

    final SaledActivity activity;

    SaledResponseListener(SaledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String)response);
    }

    public void handleResponse(String json) {
        activity.dismissProcessDialog();
        activity.stonesList.onRefreshComplete();

        Gson gson = new Gson();
        OfferList result = gson.fromJson(json, OfferList.class);

        // A missing offerList counts as a failed parse and is only logged, so the offers already
        // shown stay put.
        if (result != null && result.offerList != null) {
            boolean isSuccess = ApiRequester.checkResultCode(result.rCode, activity);
            if(isSuccess) {

                // Page 1 clears the list and later pages append to it. For example, holding 20
                // offers on page 2 and receiving 20 more gives 40.
                if(1 == activity.page){
                    activity.offers.clear();
                }
                activity.offers.addAll(result.offerList);
                activity.adapter.setItems(activity.offers);
            }

        } else {
            SaledActivity.log.debug(" onResponse error ");
        }
    }
}
