package com.wx.jyh.stone.activity;

import com.google.gson.Gson;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

class AtentionLabelResponseListener implements com.wx.jyh.stone.network.http.Response.Listener {

    final AtentionLabelActivity activity;

    AtentionLabelResponseListener(AtentionLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object obj) {
        handleLabelResponse((String) obj);
    }

    public void handleLabelResponse(String obj) {
        activity.dismissProcessDialog();
        activity.listView.onRefreshComplete();
        Response.AtteionLabel l = new Gson()
                .fromJson(obj, Response.AtteionLabel.class);
        if (l != null
                && l.interestUserList != null) {
            if (ApiRequester.checkResultCode(l.rCode, activity)) {
                if (1 == activity.page) {
                    activity.users.clear();
                }
                activity.addUsers(l.interestUserList);
                activity.adapter.setItems(activity.users);
            }
        } else {
            AtentionLabelActivity.log.debug(" onResponse error ");
        }
    }

}
