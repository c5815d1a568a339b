/*
 * Merges a follow-list reply into AttentionMeActivity. The dialog and the pull-to-refresh spinner
 * stop first. The JSON is then parsed into one of two reply shapes, chosen by whether the viewed
 * user is the signed-in one. Accepted entries go into the activity's shared users list, which is
 * then handed to the adapter.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

class AttentionMeResponseListener implements Listener {

    final AttentionMeActivity activity;

    AttentionMeResponseListener(AttentionMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the request delivers the body as a String.
        handleAttentionList((String) response);
    }

    public void handleAttentionList(String response) {
        activity.dismissProcessDialog();
        activity.listView.onRefreshComplete();
        // Replies about your own list carry userList, and replies about other users carry user.
        // Parsing with the wrong class would leave that field null and fall into the log-only
        // branch.
        if (DataManager.getInstance().isCurrentUserId(activity.userId)) {
            Response.AttentionMe attentionMe = new Gson().fromJson(response,
                    Response.AttentionMe.class);
            if (attentionMe != null && attentionMe.userList != null) {
                if (ApiRequester.checkResultCode(attentionMe.rCode, activity)) {
                    // Page 1 is a fresh load, so old rows are dropped. Later pages append, e.g.
                    // page 2 with 10 entries grows 20 rows to 30.
                    if (1 == activity.page) {
                        activity.users.clear();
                    }
                    AttentionMeActivity.log.debug("r.userList=" + attentionMe.userList);
                    activity.users.addAll(attentionMe.userList);
                    activity.adapter.setItems(activity.users);
                }
            } else {
                AttentionMeActivity.log.info(" onResponse error ");
            }
        } else {
            Response.AttentionOther attentionOther = new Gson().fromJson(response,
                    Response.AttentionOther.class);
            if (attentionOther != null && attentionOther.user != null) {
                if (ApiRequester.checkResultCode(attentionOther.rCode, activity)) {
                    if (1 == activity.page) {
                        activity.users.clear();
                    }
                    AttentionMeActivity.log.debug("r.userList=" + attentionOther.user);
                    activity.users.addAll(attentionOther.user);
                    activity.adapter.setItems(activity.users);
                }
            } else {
                AttentionMeActivity.log.info(" onResponse error ");
            }
        }
    }
}
