/*
 * Lists users that match the search keyword held by the hosting SearchActivity, which this
 * fragment casts getActivity() to and so must be attached to. The first page is parsed from the
 * activity's stored userResult JSON in refreshUsers, without any request. Pulling down or up sends
 * mixedSearchByType for page 1 or the next page, and UserSearchResponseListener then clears or
 * appends the shared users list and notifies adapter. UserAdapter binds each row and highlights
 * the keyword in the nickname and company name.
 */
package com.wx.jyh.stone.fragment.attention;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.activity.OtherUserActivity;
import com.wx.jyh.stone.activity.SearchActivity;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.jyh.stone.util.KeywordHighlighter;
import com.wx.xframework.base.BaseFragment;
import com.wx.xframework.bitmap.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class AttentionUserFragmentSearch extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.ll_attention)
    PullToRefreshListView listView;
    com.android.volley.Response.ErrorListener errorListener = new UserSearchErrorListener(this);
    int page = 1;
    private String keyword;
    /**
     * Both listeners receive this fragment and update its users, adapter and listView, which is
     * why those fields are package-visible.
     */
    com.android.volley.Response.Listener<String> responseListener = new UserSearchResponseListener(this);
    ArrayList<User> users = new ArrayList<User>();
    UserAdapter adapter = new UserAdapter(getActivity(), R.layout.view_stone_content_small, users);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list puts a header row above the items, so the click position is one
        // past the index in users: tapping the first user gives position 1 and index 0.
        User user = users.get(position - 1);
        startActivity(new Intent(getActivity(), OtherUserActivity.class).putExtra("extra_user_id", user.userId + ""));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_attrention_me, null);
        ViewUtils.inject(this, view);
        // Replaces the adapter built at field initialization with one using the attached activity
        // and the item layout; the response listener notifies whatever instance this field holds.
        adapter = new UserAdapter(getActivity(), R.layout.activity_attention_me_item, users);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        refreshUsers();
        return view;
    }

    // Shows the result JSON that the search activity already holds.
    public void refreshUsers() {
        // Page is reset to 1, so the page checks below always clear the list: refreshUsers
        // replaces the results rather than appending, and a later pull-up continues from page 2.
        page = 1;
        // The keyword is stored so onHiddenChanged can tell when the search changed, and so later
        // page requests and the highlighting use it.
        keyword = ((SearchActivity) getActivity()).keyword;
        String jsonStr = ((SearchActivity) getActivity()).userResult;
        // Gson yields null for a null or empty string, which falls into the else branch and leaves
        // an empty list.
        Response.AttentionUserList result = new Gson().fromJson(jsonStr, Response.AttentionUserList.class);
        if (result != null && result.userList != null) {
            if (ApiRequester.checkResultCode(result.rCode, getBaseActivity())) {
                if (page == 1)
                    users.clear();
                users.addAll(result.userList);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (page == 1)
                users.clear();
            adapter.notifyDataSetChanged();
            log.error(" onResponse error ");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads only when the fragment becomes visible and the activity's keyword differs from
        // the loaded one, so returning to this view with an unchanged search keeps the list and
        // its page count.
        if (!hidden && !((SearchActivity) getActivity()).keyword.equals(keyword)) {
            refreshUsers();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        requestUsers();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request, so the response listener sees a page other than
        // 1 and appends instead of clearing.
        page++;
        requestUsers();
    }

    private void requestUsers() {
        ApiRequester.mixedSearchByType(TAG, keyword, "yh", page, responseListener, errorListener);
    }


    class UserAdapter extends GenericListAdapter<User> {

        public UserAdapter(Context context, int layoutId, List<User> items) {
            super(context, layoutId, items);
        }

        @Override
        public GenericListAdapter<User>.ViewHolder<User> createViewHolder() {
            return new UserViewHolder();
        }

        class UserViewHolder extends GenericListAdapter<User>.ViewHolder<User> {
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
            public void bind(User user, int position) {
                if (user == null)
                    return;
                // Requests the photo at 70dp, converted to pixels for the device density.
                ImageLoader.getInstance().displayImage(user.getUserPhoto(DensityUtils.dip2px(getActivity(), 70.0F)), avatarView,
                        Config.getAvatarDisplayOptions());
                nicknameView.setText(user.userNickname);
                KeywordHighlighter.highlight(nicknameView, user.userNickname, keyword);
                regionView.setText(user.userProvince + " " + user.userCity);
                subtitleView.setText(user.userCoName);
                KeywordHighlighter.highlight(subtitleView, user.userCoName, keyword);
                qiView.setVisibility(View.GONE);
            }
        }
    }

}
