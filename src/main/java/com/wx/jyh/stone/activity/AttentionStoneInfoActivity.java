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
import com.wx.jyh.stone.model.InterestUser;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.bitmap.DensityUtils;
import com.wx.xframework.views.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注该供求的用户: users following the offer given by "attentionofferid".
 */
public class AttentionStoneInfoActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.ll_attention)
    PullToRefreshListView pullToRefresh;

    AttentionStoneAdapter adapter;
    Response.ErrorListener errorListener = new AttentionStoneErrorListener(this);
    Response.Listener<String> successListener = new AttentionLabelListener(this);
    ArrayList<User> users = new ArrayList<User>();
    String offerId;
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        offerId = getIntent().getStringExtra("attentionofferid");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attrention_me);

        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleView.setOnClickListener(new AttentionStoneInfoRefreshClickListener(this));
    }

    @Override
    protected void setupViews(View rootView) {
        ViewUtils.inject(this, rootView);

        setTitle("关注该供求的用户");

        adapter = new AttentionStoneAdapter(this, R.layout.activity_attention_me_item, users);
        pullToRefresh.setAdapter(adapter);
        pullToRefresh.setOnRefreshListener(this);
        pullToRefresh.setOnItemClickListener(this);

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
        // interest_type = offer; 20 users per page.
        ApiRequester.offerInterestUserList(TAG, page, 20, offerId, "1", successListener, errorListener);
    }

    /**
     * Appends each entry's user in order; the response listener clears users first for page 1.
     */
    void addUsers(ArrayList<InterestUser> interestUsers) {
        for (InterestUser interestUser : interestUsers) {
            users.add(interestUser.user);
        }
    }

    class AttentionStoneAdapter extends GenericListAdapter<User> {

        public AttentionStoneAdapter(Context context, int resId, List<User> data) {
            super(context, resId, data);
        }

        @Override
        public ViewHolder<User> createViewHolder() {
            return new AttentionStoneViewHolder();
        }

        class AttentionStoneViewHolder extends ViewHolder<User> {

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
                    String url = data.getUserPhoto(DensityUtils.dpToPx(AttentionStoneInfoActivity.this, 70.0F));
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
