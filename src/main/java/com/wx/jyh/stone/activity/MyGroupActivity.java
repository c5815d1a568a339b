/*
 * Lists the user's groups under a header holding create-group and join-public-group buttons. The
 * list holds ten null placeholders in a GenericListAdapter whose holder binds nothing. Tapping any
 * row opens PrivateMsgActivity, and the header buttons open CreateGroupActivity and
 * PublicGroupListActivity.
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.xframework.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyGroupActivity 
 * @Description: 我的群组页面
 */
public class MyGroupActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener{
	@ViewInject(R.id.lv_my_group)
	private ListView groupListView;
	
	private MyGroupAdapter adapter;
	private ArrayList<User> groups = new ArrayList<User>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_group);
	}
	
	@Override
	protected void setupViews(View containerView) {
		setTitle("群组");
		ViewUtils.inject(this, containerView);
		
		View headerView = View.inflate(this, R.layout.view_my_group_header, null);
		// Injects the header too, so the @OnClick handlers for its buttons are bound.
		ViewUtils.inject(this, headerView);
		// Added before setAdapter, the order older ListView versions require for header views.
		groupListView.addHeaderView(headerView);
		
		// 占位数据
		groups.add(null);
		groups.add(null);
		groups.add(null);
		groups.add(null);
		groups.add(null);
		groups.add(null);
		groups.add(null);
		groups.add(null);
		groups.add(null);
		groups.add(null);
		adapter = new MyGroupAdapter(this, R.layout.listview_my_group_item, groups);
		groupListView.setAdapter(adapter);
		groupListView.setOnItemClickListener(this);
	}
	
	/**
	 * Position counts the header as row 0, but it is not read: every row opens the same screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		startActivity(new Intent(this, PrivateMsgActivity.class));
	}
	
	@OnClick(R.id.btn_create_group)
	public void clickCreateGroup(View view){
		startActivity(new Intent(this, CreateGroupActivity.class));
	}
	
	@OnClick(R.id.btn_add_public_group)
	public void clickAddPublicGroup(View view){
		startActivity(new Intent(this, PublicGroupListActivity.class));
	}
	
	/**
	 * Supplies MyGroupHolder to GenericListAdapter, one holder per row of listview_my_group_item.
	 */
	private class MyGroupAdapter extends GenericListAdapter<User>{

		public MyGroupAdapter(Context context, int layoutId, List<User> listItems) {
			super(context, layoutId, listItems);
		}

		@Override
		public ViewHolder<User> createViewHolder() {
			return new MyGroupHolder();
		}
		
		class MyGroupHolder extends ViewHolder<User>{

			@Override
			public void bind(User item, int pos) {
				
			}
		}
		
	}
}
