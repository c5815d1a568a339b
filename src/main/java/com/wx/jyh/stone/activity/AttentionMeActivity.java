/*
 * Followers list for one user. The user id comes from the intent, and both the title and the
 * request depend on whether that id is the signed-in user. UserListActivity drives paging through
 * loadUsers and the overridden hooks.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.network.http.ApiRequester;

/**
 * 关注TA的用户: followers of the user given by "extra_user_id" (the current user or another one).
 */
public class AttentionMeActivity extends UserListActivity {

    /**
     * Shared by both request kinds, so the success listener gets either reply shape.
     */
    Response.ErrorListener errorListener = new AttentionMeErrorListener(this);
    Response.Listener<String> successListener = new AttentionMeResponseListener(this);
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Filled before super.onCreate so userId is ready for any title or load the base class
        // does during creation.
        userId = getIntent().getStringExtra("extra_user_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    String getListTitle() {
        // Example: if userId equals the current user's id the title is "关注我的用户"; any other id,
        // including null, gives "关注TA的用户".
        return DataManager.getInstance().isCurrentUserId(userId) ? "关注我的用户" : "关注TA的用户";
    }

    @Override
    View.OnClickListener createTitleClickListener() {
        return new AttentionMeScrollListener(this);
    }

    @Override
    void loadUsers() {
        // The response listener reads a different shape for the current user and for others.
        if (DataManager.getInstance().isCurrentUserId(userId)) {
            // The own-list request passes no user id and no page size, only the page.
            ApiRequester.viewInterestMyList(TAG, page, successListener, errorListener);
        } else {
            // Another user's list is requested by id and page.
            ApiRequester.viewUserHomePageInterestUser(TAG, userId, page, successListener, errorListener);
        }
    }
}
