package com.wx.jyh.stone.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.activity.MyGroupActivity;
import com.wx.jyh.stone.activity.NewFriendsActivity;
import com.wx.jyh.stone.contact.ContactActivity;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.xframework.base.BaseTitleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages tab: a header with contacts, new friends and groups entries, above a list of user rows.
 */
public class MessageFragment extends BaseTitleFragment implements
		AdapterView.OnItemClickListener {
	private UserAdapter userAdapter;
	private ArrayList<User> users = new ArrayList<>();
	@ViewInject(R.id.tv_new_friend_unread)
	private TextView newFriendUnreadView;
	@ViewInject(R.id.lv_message)
	private ListView listView;
	private List<EMConversation> conversations = new ArrayList<>();

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_message;
	}

	@OnClick(R.id.rl_contacts)
	public void openContacts(View view) {
		startActivity(new Intent(getActivity(), ContactActivity.class));
	}

	@OnClick(R.id.rl_new_friends)
	public void openNewFriends(View view) {
		startActivity(new Intent(getActivity(), NewFriendsActivity.class));
	}

	@OnClick(R.id.rl_my_groups)
	public void openMyGroups(View view) {
		startActivity(new Intent(getActivity(), MyGroupActivity.class));
	}

	@Override
	protected void setupViews(View view) {
		setTitle("消息");
		setLeftVisible(false);
		ViewUtils.inject(this, view);
		View headerView = View.inflate(getActivity(),
				R.layout.view_message_header, null);
		// newFriendUnreadView is in the header layout, so the header must be injected separately.
		ViewUtils.inject(this, headerView);
		listView.addHeaderView(headerView);

		// Ten null placeholders give the list ten rows. UserViewHolder.bind ignores its item, so
		// each row shows the item layout exactly as inflated.
		users.add(null);
		users.add(null);
		users.add(null);
		users.add(null);
		users.add(null);
		users.add(null);
		users.add(null);
		users.add(null);
		users.add(null);
		users.add(null);
		userAdapter = new UserAdapter(getActivity(),
				R.layout.fragment_message_item, users);
		listView.setAdapter(userAdapter);
		listView.setOnItemClickListener(this);
	}

	private class UserAdapter extends GenericListAdapter<User> {

		public UserAdapter(Context context, int layoutId, List<User> items) {
			super(context, layoutId, items);
		}

		@Override
		public ViewHolder<User> createViewHolder() {
			return new UserViewHolder();
		}

		class UserViewHolder extends ViewHolder<User> {

			@Override
			public void bind(User object, int position) {

			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
