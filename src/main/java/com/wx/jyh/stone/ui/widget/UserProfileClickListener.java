/*
 * Routes a tap on a user either back to MainActivity's own-user tab, when the id is the current
 * user's, or to OtherUserActivity for anyone else. Ids are compared as strings.
 */
package com.wx.jyh.stone.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wx.jyh.stone.activity.MainActivity;
import com.wx.jyh.stone.activity.OtherUserActivity;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.User;
import com.wx.xframework.base.ClientApplication;

/**
 * 点击没有供求的用户：打开其主页；自己则回到首页的“我”（同StoneView.onUserClick）。
 */
class UserProfileClickListener implements View.OnClickListener {
    final StoneViewSmall view;
    final User user;

    UserProfileClickListener(StoneViewSmall view, User user) {
        this.view = view;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Converted to a string because both isCurrentUserId and the OtherUserActivity extra take
        // strings.
        String userId = "" + user.userId;
        if (DataManager.getInstance().isCurrentUserId(userId)) {
            // Sent through the application context, so MainActivity is asked to show home with
            // index 4 even when another activity is on top.
            ClientApplication.getInstance()
                    .sendBroadcast(new Intent(MainActivity.ACTION_SHOW_HOME).putExtra(MainActivity.EXTRA_SELECT_INDEX, 4));
            // Finishes a host other than MainActivity so the user lands back on it. That host must
            // be an Activity, or the cast fails.
            if (!(context instanceof MainActivity)) {
                ((Activity) context).finish();
            }
        } else {
            context.startActivity(new Intent(context, OtherUserActivity.class)
                    .putExtra(OtherUserActivity.EXTRA_USER_ID, userId));
        }
    }
}
