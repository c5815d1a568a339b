package com.wx.jyh.stone.activity;

import android.view.View;

import com.google.gson.Gson;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;
import com.wx.xframework.bitmap.PrefsUtil;

class OtherUserAddContactResponseListener implements com.android.volley.Response.Listener {
    final OtherUserActivity activity;

    OtherUserAddContactResponseListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        activity.dismissProcessDialog();
        Gson gson = new Gson();
        Response.NewFriends friends = gson.fromJson(response, Response.NewFriends.class);
        if (friends != null) {
            if (ApiRequester.checkResultCode(friends.rCode, activity)) {
                // The add-friend area is hidden only when the code passes. On failure it stays
                // visible.
                activity.friendsLayout.setVisibility(View.INVISIBLE);

                // Flags the request under userId and saves the current time in millis as a string
                // under userId + "_time". NewFriendsResponseListener reads this key back with
                // Long.parseLong when the flag is set.
                PrefsUtil.putBoolean(activity, activity.userId + "", true);
                PrefsUtil.putString(activity, activity.userId + "_time", System.currentTimeMillis() + "");

                activity.showToast("添加成功");

                activity.log.info("add to contact success");
            }
        } else {
            activity.log.error(" onResponse error ");
        }
    }
}
