/*
 * Handles the recommend-friends response. It always stops the dialog and the refresh spinner, then
 * parses the JSON. On a good result code it merges the returned relations into the activity's
 * users and gives that list to the adapter.
 */
package com.wx.jyh.stone.activity;

import com.google.gson.Gson;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

class RecommendResponseListener implements com.android.volley.Response.Listener {

    final RecommendActivity activity;

    RecommendResponseListener(RecommendActivity context) {
        activity = context;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String)response);
    }

    public void handleResponse(String response) {
        // Both calls come before parsing, so the UI settles even if the body turns out to be empty
        // or unusable.
        activity.dismissProcessDialog();
        activity.listView.onRefreshComplete();

        Gson gson = new Gson();
        Response.RecommendFriends result = gson.fromJson(response, Response.RecommendFriends.class);

        // A response with no FriendRelationList is treated the same as a null parse and is only
        // logged; the list already shown stays as it is.
        if (result != null && result.FriendRelationList != null) {
            boolean isSuccess = ApiRequester.checkResultCode(result.rCode, activity);
            if(isSuccess) {

                //刷新操作，清除原有数据
                if(1 == activity.page){
                    // Page 1 means a fresh load, so the old users are dropped first. On later
                    // pages the held users stay and addUsers adds the new ones to them.
                    activity.users.clear();
                }

                RecommendActivity.log.info("r.userList="+result.FriendRelationList);
                activity.addUsers(result.FriendRelationList);

                activity.adapter.setItems(activity.users);
            }

        } else {
            RecommendActivity.log.debug(" onResponse error ");
        }
    }
}
