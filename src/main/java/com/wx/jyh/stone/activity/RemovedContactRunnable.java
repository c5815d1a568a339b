/*
 * Reacts to contacts being removed: if the open chat is with one of them, it shows a toast naming
 * that user and closes the chat, then refreshes the unread badge.
 */
package com.wx.jyh.stone.activity;

import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.wx.jyh.stone.R;

import java.util.List;

class RemovedContactRunnable implements Runnable {
    final MainActivity.ContactHandler owner;
    final List contacts;

    RemovedContactRunnable(MainActivity.ContactHandler owner, List contacts) {
        this.owner = owner;
        this.contacts = contacts;
    }

    @Override
    public void run() {
        String removedText = owner.activity.getResources().getString(R.string.have_you_removed);
        // The null check guards the static instance before its username is read; contains matches
        // that username against the list entries with equals.
        if (ChatActivity.activityInstance != null && contacts.contains(ChatActivity.activityInstance.getToChatUsername())) {
            Toast.makeText(owner.activity, ChatActivity.activityInstance.getToChatUsername() + removedText, Toast.LENGTH_SHORT).show();
            ChatActivity.activityInstance.finish();
        }

        //刷新
        owner.activity.refreshUnreadBadge();
    }
}
