/*
 * Shows a group introduction page with a grid of group members. The grid's adapter is a
 * GenericListAdapter over a User list filled with six null placeholders, and each item's holder
 * binds nothing, so every cell keeps the look of its inflated layout.
 */
package com.wx.jyh.stone.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.xframework.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GroupIntroduceActivity 
 * @Description: 群组介绍
 */
public class GroupIntroduceActivity extends BaseTitleActivity{
	@ViewInject(R.id.lv_media_picture)
	GridView gridView;
	
	private GroupUserAdapter adapter;
	
	private ArrayList<User> users = new ArrayList<User>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_introduce);
	}
	
	@Override
	protected void setupViews(View containerView) {
		ViewUtils.inject(this, containerView);
		setTitle("群组介绍");
		
		// Six null entries give the grid six cells; bind never reads the item, so the nulls are
		// not dereferenced.
		users.add(null);
		users.add(null);
		users.add(null);
		users.add(null);
		users.add(null);
		users.add(null);
		
		adapter = new GroupUserAdapter(this, R.layout.gridview_group_user_item, users);
		gridView.setAdapter(adapter);
	}
	
	/**
	 * Supplies GroupUserHolder to GenericListAdapter, which uses it for each cell of the layout
	 * passed in.
	 */
	private class GroupUserAdapter extends GenericListAdapter<User>{

		public GroupUserAdapter(Context context, int layoutId, List<User> users) {
			super(context, layoutId, users);
		}

		@Override
		public ViewHolder<User> createViewHolder() {
			return new GroupUserHolder();
		}
		
		class GroupUserHolder extends ViewHolder<User>{
			/**
			 * Leaves the cell unchanged for every item.
			 */
			@Override
			public void bind(User item, int pos) {
				
			}
		}
		
	}
}
