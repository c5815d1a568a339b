/*
 * Rebuilds NewFriendsActivity's users list from the push-message history, then asks for friends
 * found through the phone's contacts. Each message below type 200 contributes the other party of
 * the exchange, tagged with the message's type and time. The list is replaced, sorted and redrawn,
 * and accepted friendships are added to DataManager. The phone lookup runs last whatever the reply
 * was, and its result goes to the activity's newFriendListener.
 */
package com.wx.jyh.stone.activity;

import com.google.gson.Gson;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.PushMessage;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

import java.util.ArrayList;
import java.util.Collections;

class PushMessageResponseListener implements com.android.volley.Response.Listener {
    final NewFriendsActivity activity;

    PushMessageResponseListener(NewFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        activity.log.error("response=" + response);
        Gson gson = new Gson();
        Response.PushMessageList list = gson.fromJson(response, Response.PushMessageList.class);
        if (list != null) {
            if (ApiRequester.checkResultCode(list.rCode, activity)) {
                if (list.pmList != null) {
                    ArrayList<User> users = new ArrayList<>();
                    for (PushMessage pushMessage : list.pmList) {
                        if (pushMessage.pushMessageOperType < 200) {
                            // When the current user sent the message the row shows the receiver,
                            // otherwise the sender; messages the user sent to themselves are
                            // dropped.
                            if (pushMessage.sendUser.userId == DataManager.getInstance().getUserId()) {
                                if (pushMessage.sendUser.userId != pushMessage.receiveUser.userId) {
                                    // An outgoing 100 is recorded as 103, which keeps it apart
                                    // from an incoming 100: a request the user sent reaches the
                                    // list as 103, while one they received stays 100.
                                    if (pushMessage.pushMessageOperType == 100) {
                                        pushMessage.pushMessageOperType = 103;
                                    }
                                    pushMessage.receiveUser.pushMessageOperType = pushMessage.pushMessageOperType;
                                    pushMessage.receiveUser.pushMessageTime = pushMessage.pushMessageDate.time;
                                    users.add(pushMessage.receiveUser);
                                    // Type 101 on either side puts the other party into
                                    // DataManager's friends.
                                    if (pushMessage.pushMessageOperType == 101) {
                                        DataManager.getInstance().addFriend(pushMessage.receiveUser);
                                    }
                                }
                            } else {
                                pushMessage.sendUser.pushMessageOperType = pushMessage.pushMessageOperType;
                                pushMessage.sendUser.pushMessageTime = pushMessage.pushMessageDate.time;
                                users.add(pushMessage.sendUser);
                                if (pushMessage.pushMessageOperType == 101) {
                                    DataManager.getInstance().addFriend(pushMessage.sendUser);
                                }
                            }
                        }
                    }
                    // Cleared only after the whole new list is built, and only when pmList is
                    // present.
                    activity.users.clear();
                    activity.users.addAll(users);
                    Collections.sort(activity.users, activity.new UserComparator());
                    activity.friendAdapter.notifyDataSetChanged();
                }
            }
        } else {
            activity.log.error(" onResponse error ");
        }

        // Runs even when the reply was null or rejected; a null phone array skips the request.
        String[] phones = activity.readContactPhones();
        if (phones != null) {
            ApiRequester.newFriend(activity.TAG, phones, activity.newFriendListener, activity.errorListener);
        }
    }
}
