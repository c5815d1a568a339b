/*
 * Stand-in for the Easemob demo UI (not published): the groups of the chat user. onResume is
 * public because the app calls it to refresh the open screen.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.wx.jyh.stone.R;
import com.wx.xframework.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupsActivity extends BaseTitleActivity {

    /** The groups screen open now, or null. */
    public static GroupsActivity instance;

    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.em_activity_groups);
    }

    @Override
    protected void setupViews(View root) {
        setTitle(getString(R.string.em_groups_title));
        ListView listView = (ListView) findViewById(R.id.em_list_groups);
        emptyView = (TextView) findViewById(R.id.em_tv_no_group);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).pushActivity(this);
        List<String> names = new ArrayList<String>();
        for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
            names.add(group.getGroupName());
        }
        adapter.clear();
        adapter.addAll(names);
        emptyView.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStop() {
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).popActivity(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
