/*
 * Volley success callback for the attention-label list. It parses the JSON reply with Gson into
 * Response.AtteionLabel. When the result code passes ApiRequester.checkResultCode, it merges the
 * returned users into the activity's users list and hands that list to the adapter. Page 1
 * replaces the list; later pages append to it.
 */
package com.wx.jyh.stone.activity;

import com.google.gson.Gson;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

class AtentionLabelResponseListener implements com.android.volley.Response.Listener {

    final AtentionLabelActivity activity;

    AtentionLabelResponseListener(AtentionLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object obj) {
        handleLabelResponse((String) obj);
    }

    public void handleLabelResponse(String json) {
        // The progress dialog and the pull-to-refresh spinner are closed first, so they stop even
        // when parsing yields null or the result code fails.
        activity.dismissProcessDialog();
        activity.listView.onRefreshComplete();
        Response.AtteionLabel label = new Gson()
                .fromJson(json, Response.AtteionLabel.class);
        // A reply with no interestUserList is treated like a parse failure: it is only logged and
        // the current list is kept.
        if (label != null
                && label.interestUserList != null) {
            if (ApiRequester.checkResultCode(label.rCode, activity)) {
                if (1 == activity.page) {
                    activity.users.clear();
                }
                activity.addUsers(label.interestUserList);
                activity.adapter.setItems(activity.users);
            }
        } else {
            AtentionLabelActivity.log.debug(" onResponse error ");
        }
    }

}
