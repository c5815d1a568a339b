/*
 * Followers list for one supply or demand offer. The offer id comes from the intent, and
 * UserListActivity drives loading and paging through the overridden hooks.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.wx.jyh.stone.network.http.ApiRequester;

/**
 * 关注该供求的用户: users following the offer given by "attentionofferid".
 */
public class AttentionStoneInfoActivity extends UserListActivity {

    /**
     * Created once and reused for every page request of this screen.
     */
    Response.ErrorListener errorListener = new AttentionStoneErrorListener(this);
    Response.Listener<String> successListener = new AttentionStoneResponseListener(this);
    String offerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so offerId is ready if the base class loads during creation.
        offerId = getIntent().getStringExtra("attentionofferid");
        super.onCreate(savedInstanceState);
    }

    @Override
    String getListTitle() {
        return "关注该供求的用户";
    }

    @Override
    View.OnClickListener createTitleClickListener() {
        // A new listener object bound to this activity on each call.
        return new AttentionStoneInfoRefreshClickListener(this);
    }

    @Override
    void loadUsers() {
        // interest_type = offer; 20 users per page.
        ApiRequester.offerInterestUserList(TAG, page, 20, offerId, "1", successListener, errorListener);
    }
}
