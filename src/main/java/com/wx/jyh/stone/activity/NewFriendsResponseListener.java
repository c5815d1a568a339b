/*
 * Merges users found by phone number into NewFriendsActivity's users list. Each returned user gets
 * a pushMessageTime read from the preferences saved when a friend request was sent to them, or 0
 * if none was saved. Users whose id is already listed are skipped, and the list is then sorted and
 * redrawn.
 */
package com.wx.jyh.stone.activity;

import com.google.gson.Gson;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;
import com.wx.xframework.bitmap.PrefsUtil;

import java.util.Collections;

class NewFriendsResponseListener implements com.android.volley.Response.Listener {
    final NewFriendsActivity activity;

    NewFriendsResponseListener(NewFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        Gson gson = new Gson();
        Response.NewFriends friends = gson.fromJson(response, Response.NewFriends.class);
        if (friends != null) {
            if (ApiRequester.checkResultCode(friends.rCode, activity)) {
                for (User user : friends.newFriends) {
                    // The keys are the userId text and userId + "_time", written together by the
                    // add-contact listeners; for user 42 they are 42 and 42_time.
                    if (PrefsUtil.getBoolean(activity, user.userId + "")) {
                        user.pushMessageTime = Long.parseLong(PrefsUtil.getString(activity, user.userId + "_time"));
                    } else {
                        user.pushMessageTime = 0;
                    }

                    boolean found = false;
                    // Linear scan by id keeps duplicates out, so a user already loaded from push
                    // messages keeps its existing entry instead of this copy.
                    for (User existing : activity.users) {
                        if (existing.userId == user.userId) {
                            found = true;
                        }
                    }

                    if (!found) {
                        activity.users.add(user);
                    }
                }
                Collections.sort(activity.users, activity.new UserComparator());
                activity.friendAdapter.notifyDataSetChanged();
            }
        } else {
            activity.log.error(" onResponse error ");
        }
    }
}
