/*
 * Users list for one tag. The tag id is read from the intent, and UserListActivity drives the
 * screen through the overridden title, title-click listener and loadUsers. loadUsers requests the
 * current page and sends replies to the two listener fields.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.wx.jyh.stone.network.http.ApiRequester;

/**
 * 关注该标签的用户: users following the tag (small category) given by "atentionLabelid".
 */
public class AtentionLabelActivity extends UserListActivity {

    /**
     * Created once per activity and reused for every page request.
     */
    Response.ErrorListener errorListener = new AtentionLabelErrorListener(this);
    Response.Listener<String> successListener = new AtentionLabelResponseListener(this);
    String labelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so labelId is already filled if the base class loads users
        // during creation.
        labelId = getIntent().getStringExtra("atentionLabelid");
        super.onCreate(savedInstanceState);
    }

    @Override
    String getListTitle() {
        return "关注该标签的用户";
    }

    @Override
    View.OnClickListener createTitleClickListener() {
        // A new listener object is created on each call and bound to this activity.
        return new AtentionLabelRefreshListener(this);
    }

    @Override
    void loadUsers() {
        // interest_type = tag; 20 users per page.
        ApiRequester.offerInterestUserList(TAG, page, 20, labelId, "3", successListener, errorListener);
    }
}
