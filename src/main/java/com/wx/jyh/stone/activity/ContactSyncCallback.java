/*
 * Easemob callback that receives the contact usernames from the server and builds the local
 * contact map from them. Each username becomes a User whose header is assigned by
 * MainActivity.assignHeader. Four fixed entries are then added under reserved keys for the
 * new-friends, group-chat, chat-room and robot items, with nicknames from string resources. The
 * map is stored in DemoApplication memory and through UserDao in the database, and HXSDKHelper is
 * told the contact sync succeeded; onError only reports failure.
 */
package com.wx.jyh.stone.activity;

import android.content.Context;

import com.easemob.EMValueCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.util.EMLog;
import com.wx.jyh.stone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ContactSyncCallback implements EMValueCallBack {

    @Override
    public void onSuccess(final Object value) {
        // The SDK delivers the value untyped, so it is cast to a list of usernames; any other type
        // throws ClassCastException here.
        saveContacts((List<String>) value);
    }

    public void saveContacts(List<String> usernames) {
        Context context = HXSDKHelper.getInstance().getAppContext();

        System.out.println("----------------" + usernames.toString());

        EMLog.d("roster", "contacts size: " + usernames.size());
        Map<String, User> userlist = new HashMap<String, User>();
        // Usernames are map keys, so a duplicate username keeps only the last User built for it.
        for (String username : usernames) {
            User user = new User();
            user.setUsername(username);

            MainActivity.assignHeader(username, user);
            userlist.put(username, user);
        }
        // 添加user"申请与通知"
        User newFriends = new User();
        // The reserved entries are put after the loop, so they replace any contact that has the
        // same username as one of these keys.
        newFriends.setUsername("item_new_friends");
        String strChat = context.getString(R.string.Application_and_notify);
        newFriends.setNick(strChat);

        userlist.put("item_new_friends", newFriends);
        // 添加"群聊"
        User groupUser = new User();
        String strGroup = context.getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        // The group, chat-room and robot entries get an empty header, while the new-friends entry
        // gets no header call.
        groupUser.setHeader("");
        userlist.put("item_groups", groupUser);

        // 添加"聊天室"
        User chatRoomUser = new User();
        String strChatRoom = context.getString(R.string.chat_room);
        chatRoomUser.setUsername("item_chatroom");
        chatRoomUser.setNick(strChatRoom);
        chatRoomUser.setHeader("");
        userlist.put("item_chatroom", chatRoomUser);

        // 添加"Robot"
        User robotUser = new User();
        String strRobot = context.getString(R.string.robot_chat);
        robotUser.setUsername("item_robots");
        robotUser.setNick(strRobot);
        robotUser.setHeader("");
        userlist.put("item_robots", robotUser);

        // 存入内存
        DemoApplication.getInstance().setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(context);
        // The database receives a new list copied from the map values, in HashMap iteration order.
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);

        // 发送同步通知
        HXSDKHelper.getInstance().notifyContactsSyncListener(true);
        // From this callback, notifyForRecevingEvents runs only when groups are already synced
        // with the server.
        if (HXSDKHelper.getInstance().isGroupsSyncedWithServer()) {
            HXSDKHelper.getInstance().notifyForRecevingEvents();
        }
    }

    @Override
    public void onError(int error, String errorMsg) {
        // A failure only notifies the sync listener with false, and no contacts are saved.
        HXSDKHelper.getInstance().notifyContactsSyncListener(false);
    }

}
