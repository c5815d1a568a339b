/*
 * Lists public groups in a ListView from a fixed list of entries, and a tap on any row opens
 * PublicGroupInfoActivity. The title view gets its own click listener built with this activity.
 * Rows use a holder whose bind sets nothing, so each row shows the item layout as it is defined.
 */
package com.wx.jyh.stone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.views.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class PublicGroupListActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.lv_public_group)
    ListView groupListView;

    /**
     * Shared with the adapter, which receives this same list.
     */
    private ArrayList<User> users = new ArrayList<User>();
    GroupUserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_group_list);

        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleView.setOnClickListener(new PublicGroupListScrollClickListener(this));

    }

    @Override
    protected void setupViews(View rootView) {
        ViewUtils.inject(this, rootView);

        setTitle("公有群组");

        //data  test
        users.add(null);
        users.add(null);
        users.add(null);
        users.add(null);
        users.add(null);
        users.add(null);
        users.add(null);

        // The adapter is given users itself, which holds the seven null entries added above; bind
        // never reads its data, so the nulls give seven rows without error.
        adapter = new GroupUserAdapter(this, R.layout.listview_public_group_item, users);
        groupListView.setAdapter(adapter);
        groupListView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is ignored, so every row opens the same screen with no extras.
        startActivity(new Intent(this, PublicGroupInfoActivity.class));
    }

    class GroupUserAdapter extends GenericListAdapter<User> {

        public GroupUserAdapter(Context context, int resId, List<User> data) {
            super(context, resId, data);
        }

        @Override
        public ViewHolder<User> createViewHolder() {
            return new GroupUserViewHolder();
        }

        class GroupUserViewHolder extends ViewHolder<User> {

            @Override
            public void bind(User data, int position) {

            }
        }
    }
}
