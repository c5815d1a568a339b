/*
 * Volley success listener for the offer followers list. It ends the dialog and pull-to-refresh,
 * parses the JSON into Response.AtteionLabel, checks the result code and merges the users into the
 * activity's users list and adapter.
 */
package com.wx.jyh.stone.activity;

import com.google.gson.Gson;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

/**
 * Raw Listener type, so onResponse receives Object.
 */
class AttentionStoneResponseListener implements com.android.volley.Response.Listener {
    final AttentionStoneInfoActivity activity;

    AttentionStoneResponseListener(AttentionStoneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The reply is cast to String. A non-String reply would throw ClassCastException here.
        parseLabelResponse((String) response);
    }

    public void parseLabelResponse(String result) {
        // Both spinners stop before parsing, so they end whatever the reply holds.
        activity.dismissProcessDialog();
        activity.listView.onRefreshComplete();
        // Gson yields null for empty input. Malformed JSON makes it throw instead.
        Response.AtteionLabel label = new Gson().fromJson(result, Response.AtteionLabel.class);
        // A null interestUserList counts as failure and is only logged. This listener never rolls
        // back page.
        if (label != null && label.interestUserList != null) {
            // A failing code skips the merge, so users and adapter keep their previous contents.
            if (ApiRequester.checkResultCode(label.rCode, activity)) {
                // Page 1 drops the old users before addUsers appends the new ones. The adapter
                // then receives the whole users list.
                if (1 == activity.page) {
                    activity.users.clear();
                }
                activity.addUsers(label.interestUserList);
                // The full list goes to the adapter each time. After loading pages 1 to 3 it holds
                // all three pages' users in order.
                activity.adapter.setItems(activity.users);
            }
        } else {
            AttentionStoneInfoActivity.log.debug(" onResponse error ");
        }
    }
}
