/*
 * Handles the server reply to an add-contact request made from a row of the new-friends list. It
 * closes the progress dialog, parses the JSON into Response.NewFriends, and on an accepted result
 * code updates the User stored as the row's button tag. It then redraws the adapter so the row
 * shows its new state.
 */
package com.wx.jyh.stone.activity;

import com.google.gson.Gson;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;
import com.wx.xframework.bitmap.PrefsUtil;

class AddContactResponseListener implements com.android.volley.Response.Listener {
    final NewFriendsActivity.UserAdapter.UserViewHolder holder;

    AddContactResponseListener(NewFriendsActivity.UserAdapter.UserViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        // Closed first, so the dialog goes away even when the reply is null or the code is
        // rejected.
        holder.adapter.activity.dismissProcessDialog();
        Gson gson = new Gson();
        Response.NewFriends friends = gson.fromJson(response, Response.NewFriends.class);
        if (friends != null) {
            if (ApiRequester.checkResultCode(friends.rCode, holder.adapter.activity)) {
                // The clicked row's User comes from the state button's tag, so the button must
                // carry its User before the request is sent.
                User user = (User) holder.stateButton.getTag();
                // Type 100 becomes 101 and the user joins the local friends. Any other type only
                // sets the flag and the time keyed by userId that NewFriendsResponseListener reads.
                if (user.pushMessageOperType == 100) {
                    user.pushMessageOperType = 101;
                    DataManager.getInstance().addFriend(user);
                } else {
                    PrefsUtil.putBoolean(holder.adapter.activity, user.userId + "", true);
                    PrefsUtil.putString(holder.adapter.activity, user.userId + "_time", System.currentTimeMillis() + "");
                }
                // Redraws every row, since the tagged User object was changed in place.
                holder.adapter.notifyDataSetChanged();
                holder.adapter.activity.log.info("add to contact success");
            }
        } else {
            holder.adapter.activity.log.error(" onResponse error ");
        }
    }
}
