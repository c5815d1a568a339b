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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.bitmap.DensityUtils;
import com.wx.xframework.views.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注TA的用户: followers of the user given by "extra_user_id" (the current user or another one).
 */
public class AttentionMeActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.ll_attention)
    PullToRefreshListView listView;

    AttentionMeAdapter adapter;
    Response.ErrorListener errorListener = new AttentionMeErrorListener(this);
    Response.Listener<String> successListener = new AttentionMeResponseListener(this);
    ArrayList<User> users = new ArrayList<User>();
    String userId;
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        userId = getIntent().getStringExtra("extra_user_id");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attrention_me);

        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleView.setOnClickListener(new AttentionMeScrollListener(this));
    }

    @Override
    protected void setupViews(View rootView) {
        ViewUtils.inject(this, rootView);

        setTitle(DataManager.getInstance().isCurrentUserId(userId) ? "关注我的用户" : "关注TA的用户");

        adapter = new AttentionMeAdapter(this, R.layout.activity_attention_me_item, users);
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
        page++;
        loadUsers();
    }

    void loadUsers() {
        // The response listener reads a different shape for the current user and for others.
        if (DataManager.getInstance().isCurrentUserId(userId)) {
            ApiRequester.viewInterestMyList(TAG, page, successListener, errorListener);
        } else {
            ApiRequester.viewUserHomePageInterestUser(TAG, userId, page, successListener, errorListener);
        }
    }

    class AttentionMeAdapter extends GenericListAdapter<User> {

        public AttentionMeAdapter(Context context, int resId, List<User> data) {
            super(context, resId, data);
        }

        @Override
        public ViewHolder<User> createViewHolder() {
            return new AttentionMeViewHolder();
        }

        class AttentionMeViewHolder extends ViewHolder<User> {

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
                if (data != null) {
                    String url = data.getUserPhoto(DensityUtils.dpToPx(AttentionMeActivity.this, 70.0F));
                    ImageLoader.getInstance().displayImage(url,
                            avatarView,
                            Config.getAvatarDisplayOptions());
                    nicknameView.setText(data.userNickname);
                    regionView.setText(data.userProvince + " " + data.userCity);
                    subtitleView.setText(data.userCoName);
                    qiView.setVisibility(data.userAuthor == 1 ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh header takes position 0 in the inner ListView.
        User data = users.get(position - 1);
        if (data != null) {
            startActivity(new Intent(this, OtherUserActivity.class).putExtra("extra_user_id", data.userId + ""));
        }
    }
}
