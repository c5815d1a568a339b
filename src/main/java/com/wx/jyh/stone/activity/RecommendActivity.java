/*
 * Shows recommended friends in a pull-to-refresh list, requesting 20 per page through
 * ApiRequester.recommendFriends. Pulling down resets page to 1 and pulling up advances it, each
 * time calling loadUsers. addUsers appends each relation's friendUser to users, the list the
 * adapter shows. Tapping a row opens OtherUserActivity for that user, and tapping the title view
 * goes to a listener built with this activity.
 */
package com.wx.jyh.stone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.FriendRelation;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.bitmap.DensityUtils;
import com.wx.xframework.views.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐好友
 */
public class RecommendActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.ll_attention)
    PullToRefreshListView listView;

    RecommendAdapter adapter;
    Response.ErrorListener errorListener = new RecommendErrorListener(this);
    Response.Listener<String> successListener = new RecommendResponseListener(this);
    /**
     * Shared with the adapter; addUsers only appends to it.
     */
    ArrayList<User> users = new ArrayList<User>();
    /**
     * Page for the next request, starting at 1.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attrention_me);

        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleView.setOnClickListener(new RecommendScrollListener(this));
    }

    @Override
    protected void setupViews(View rootView) {
        ViewUtils.inject(this, rootView);

        setTitle("推荐好友");


        adapter = new RecommendAdapter(this, R.layout.activity_attention_me_item, users);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        loadUsers();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadUsers();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before loading, so after two pull-ups from a fresh start the request asks
        // for page 3.
        page++;
        loadUsers();
    }

    public void loadUsers () {
        // Page size is fixed at 20 for both refresh and paging.
        ApiRequester.recommendFriends(TAG, page, 20, successListener, errorListener);
    }

    class RecommendAdapter extends GenericListAdapter<User> {

        public RecommendAdapter(Context context, int resId, List<User> data) {
            super(context, resId, data);
        }

        @Override
        public ViewHolder<User> createViewHolder() {
            return new RecommendViewHolder();
        }

        class RecommendViewHolder extends ViewHolder<User> {

            @ViewInject(R.id.iv_head)
            private ImageView avatarView;

            @ViewInject(R.id.tv_nickname)
            private TextView nicknameView;

            @ViewInject(R.id.tv_subtitle)
            private TextView subtitleView;

            @ViewInject(R.id.tv_region)
            private TextView regionView;

            @ViewInject(R.id.iv_qi)
            private ImageView qiView;

            @Override
            public void bind(User data, int position) {
                // A null entry, such as one from a relation without friendUser, leaves the row's
                // views as they were.
                if (data != null) {
                    // 70 dp is converted to pixels for this device, and that pixel value is passed
                    // to getUserPhoto.
                    String url = data.getUserPhoto(DensityUtils.dip2px(RecommendActivity.this, 70.0F));
                    ImageLoader.getInstance().displayImage(url,
                            avatarView,
                            Config.getAvatarDisplayOptions());
                    nicknameView.setText(data.userNickname);
                    // Province and city are joined by one space, so "A" and "B" give "A B".
                    regionView.setText(data.userProvince + " " + data.userCity);
                    subtitleView.setText(data.userCoName);

                    // qiView is hidden for every recommended user.
                    qiView.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Subtracts one to turn the list position into an index in users: the first user's row
        // arrives as position 1 and reads users.get(0).
        User data = users.get(position - 1);
        // The user id goes in as a string; adding "" converts it.
        startActivity(new Intent(this, OtherUserActivity.class).putExtra(OtherUserActivity.EXTRA_USER_ID, data.userId + ""));
    }
    /**
     * Only appends each relation's friendUser in order, without clearing the list. A null
     * friendUser becomes a null entry, which bind skips.
     */
    void addUsers(ArrayList<FriendRelation> friendRelations) {
        for (int i = 0; i < friendRelations.size(); i++) {
            FriendRelation friend = friendRelations.get(i);
            users.add(friend.friendUser);
        }
    }

}
