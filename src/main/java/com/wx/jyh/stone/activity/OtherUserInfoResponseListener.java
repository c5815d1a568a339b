/*
 * Loads the profile shown on OtherUserActivity: the dialog and the offer-list refresh are stopped,
 * then the reply is parsed as a User whose nested user field holds the profile.
 */
package com.wx.jyh.stone.activity;

import com.google.gson.Gson;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;

class OtherUserInfoResponseListener implements com.android.volley.Response.Listener {
    final OtherUserActivity activity;

    OtherUserInfoResponseListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        activity.dismissProcessDialog();
        activity.offerList.onRefreshComplete();
        Gson gson = new Gson();
        User user = gson.fromJson(response, User.class);
        if (user != null && user.user != null) {
            if (ApiRequester.checkResultCode(user.rCode, activity)) {
                // Fills the views, keeps the profile in activity.user, and sets the follow state
                // from isInterest, the same operation value the follow and unfollow listeners set
                // to 1 and 0.
                activity.setUserValue(user.user);
                activity.user = user.user;
                activity.log.error("user=" + activity.user);
                activity.setOperation(user.user.isInterest);
            }
        } else {
            activity.log.error(" onResponse error ");
        }
    }
}
