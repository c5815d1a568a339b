/*
 * Handles the user info update response. It parses the body as User, and when the result code
 * passes it saves the nested user object in DataManager and closes the screen; a null parse result
 * only logs and keeps the screen open.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;

class UpdateUserInfoResponseListener implements Listener {
    private final UpdateUserInfoActivity activity;

    UpdateUserInfoResponseListener(UpdateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String)response);
    }

    public void handleResponse(String json) {
        User user = new Gson().fromJson(json, User.class);
        if (user != null) {
            if (ApiRequester.checkResultCode(user.rCode, activity)) {
                // Stores user.user, the inner object, not the wrapper that holds rCode.
                DataManager.getInstance().setUser(user.user);
                activity.finish();
            }
        } else {
            UpdateUserInfoActivity.log.error(" onResponse error ");
        }
    }
}
