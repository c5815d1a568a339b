/*
 * Shows the users returned by viewInterest with the type code "2", two per row in a
 * pull-to-refresh list. onCreateView sets up the adapter over rows and the refresh listener, then
 * posts a UserRefreshRunnable after 100 ms. Pull-down resets page to 1 and pull-up increments it;
 * both call requestUsers, whose replies go to responseListener and errorListener. addUsers packs
 * users into rows for the adapter.
 */
package com.wx.jyh.stone.fragment.attention;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.jyh.stone.ui.widget.StoneViewSmall;
import com.wx.xframework.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AttentionUserFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.ll_attention)
    PullToRefreshListView listView;
    private UserAdapter adapter;
    Response.ErrorListener errorListener = new UserErrorListener(this);
    //解析结果以行数据为单位存放在rows中
    ArrayList<User[]> rows = new ArrayList<User[]>();
    /**
     * 1-based page number sent with each request; reset by pull-down, incremented by pull-up.
     */
    int page = 1;
    Response.Listener<String> responseListener = new UserResponseListener(this);

    /**
     * Packs users into two-slot rows. The first new user goes into an open right slot of the last
     * row and is removed from userList. Example: with no rows yet, 3 users give lineNum 2, so the
     * rows are [u0, u1] and [u2, null].
     */
    public void addUsers(ArrayList<User> userList) {
        if (!rows.isEmpty()) {//目前不支持一行显示3个，2个
            User[] lastRow = rows.get(rows.size() - 1);
            if (lastRow[1] == null) {//补齐每行的个数为2个
                lastRow[1] = userList.get(0);
                userList.remove(0);
            }
        }
        // Ceiling of size / 2, so an odd count ends with a half-filled row.
        int lineNum = userList.size() % 2 == 0 ? userList.size() / 2 : (userList.size() / 2) + 1;
        for (int k = 0; k < lineNum; k++) {
            // The second slot is null when index k*2+1 is past the end of userList.
            User[] row = new User[]{userList.get(k * 2), (k * 2 + 1) > (userList.size() - 1) ? null : userList.get(k * 2 + 1)};
            rows.add(row);
        }
        adapter.setItems(rows);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tags, null);
        ViewUtils.inject(this, v);
        // The adapter is given the same rows list that addUsers appends to.
        adapter = new UserAdapter(getActivity(), R.layout.view_stone_content_small, rows);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // 从服务器拉取数据
        listView.postDelayed(new UserRefreshRunnable(this), 100);
        return v;
    }

    private void requestUsers() {
        ApiRequester.viewInterest(TAG, "2", page, responseListener, errorListener);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        requestUsers();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        requestUsers();
    }

    private class UserAdapter extends GenericListAdapter<User[]> {

        public UserAdapter(Context context, int resId, List<User[]> items) {
            super(context, resId, items);
        }

        @Override
        public ViewHolder<User[]> createViewHolder() {
            return new UserAdapter.UserHolder();
        }

        class UserHolder extends ViewHolder<User[]> {
            @ViewInject(R.id.svs_item_1)
            StoneViewSmall leftView;
            @ViewInject(R.id.svs_item_2)
            StoneViewSmall rightView;

            @Override
            public void bind(User[] users, int position) {
                leftView.hideTagsAndNeed();
                leftView.setUser(users[0]);
                // A null right slot is hidden with INVISIBLE, which keeps its space. The else
                // branch restores visibility for a holder that hid the cell for an earlier row.
                if (users[1] == null)
                    rightView.setVisibility(View.INVISIBLE);
                else {
                    rightView.setVisibility(View.VISIBLE);
                    rightView.hideTagsAndNeed();
                    rightView.setUser(users[1]);
                }
            }
        }
    }
}
