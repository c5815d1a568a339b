/*
 * Base screen for a paged list of users. Subclasses supply the title and fetch a page, while this
 * class owns the list, the page counter and the pull-to-refresh wiring. The first load runs from
 * setupViews. A pull down resets page to 1 and a pull up moves to the next page, and each of these
 * then calls loadUsers, which reads page. Fetched entries reach the list through addUsers, and
 * tapping a row opens that user's profile.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.InterestUser;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.bitmap.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表（关注标签、供求或用户的人）：下拉刷新第一页，上拉加载下一页，点击打开该用户主页。
 * Subclasses give the title, the title-click listener and the request for the current page.
 */
abstract class UserListActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    PullToRefreshListView listView;
    GenericListAdapter<User> adapter;
    ArrayList<User> users = new ArrayList<User>();
    /**
     * One-based page number shared with the subclasses' loadUsers; it is set back to 1 on
     * pull-down and raised by one on pull-up, always before the request is made.
     */
    int page = 1;

    abstract String getListTitle();

    abstract View.OnClickListener createTitleClickListener();

    /**
     * Requests the page currently held in page; it is called after every change to page, so it
     * reads the value at call time.
     */
    abstract void loadUsers();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attrention_me);

        findViewById(R.id.title).setOnClickListener(createTitleClickListener());
    }

    @Override
    protected void setupViews(View rootView) {
        listView = rootView.findViewById(R.id.ll_attention);

        setTitle(getListTitle());

        // The adapter is built over the same users list that addUsers appends to.
        adapter = new UserAdapter(this, R.layout.activity_attention_me_item, users);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        // Runs last, so the adapter and the refresh and click listeners exist before the first
        // request goes out.
        loadUsers();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadUsers();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raised before the request, so the request asks for the next page; for example, two
        // pull-ups on a fresh screen leave page at 3.
        page++;
        loadUsers();
    }

    /**
     * Appends each entry's user in order; the response listener clears users first for page 1.
     */
    void addUsers(ArrayList<InterestUser> interestUsers) {
        // Only the user of each entry is kept; the InterestUser wrapper is dropped.
        for (InterestUser interestUser : interestUsers) {
            users.add(interestUser.user);
        }
    }

    /**
     * Binds each User to an activity_attention_me_item row through UserViewHolder, whose fields
     * are tagged with their view ids by ViewInject.
     */
    class UserAdapter extends GenericListAdapter<User> {

        public UserAdapter(Context context, int resId, List<User> data) {
            super(context, resId, data);
        }

        @Override
        public ViewHolder<User> createViewHolder() {
            return new UserViewHolder();
        }

        class UserViewHolder extends ViewHolder<User> {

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
                    // The avatar URL is requested for 70 dp converted to pixels on this screen,
                    // for example 140 px at density 2.0.
                    String url = data.getUserPhoto(DensityUtils.dip2px(UserListActivity.this, 70.0F));
                    ImageLoader.getInstance().displayImage(url,
                            avatarView,
                            Config.getAvatarDisplayOptions());
                    nicknameView.setText(data.userNickname);
                    regionView.setText(data.userProvince + " " + data.userCity);
                    subtitleView.setText(data.userCoName);
                    // The qi badge shows only when userAuthor equals 1; any other value hides it,
                    // which also clears a badge left over on a recycled row.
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
            // The user id is passed as a String extra, built by concatenating it with an empty
            // string.
            startActivity(new Intent(this, OtherUserActivity.class).putExtra(OtherUserActivity.EXTRA_USER_ID, data.userId + ""));
        }
    }
}
