/*
 * Shows the message tab: a list with a header of three entries (contacts, new friends, my groups)
 * and a count of pending friend requests. setupViews inflates the header, routes its clicks
 * through onClick, and fills the adapter with ten null users whose view holder binds nothing. The
 * request count is read again from DataManager each time the fragment resumes or is shown again.
 */
package com.wx.jyh.stone.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.activity.MyGroupActivity;
import com.wx.jyh.stone.activity.NewFriendsActivity;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.contact.ContactActivity;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.xframework.base.BaseTitleFragment;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseTitleFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private UserAdapter userAdapter;
	private ArrayList<User> users = new ArrayList<>();
	private TextView newFriendUnreadView;
	private ListView listView;
	private List<EMConversation> conversations = new ArrayList<>();

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_message;
	}

	public void openContacts(View view) {
		startActivity(new Intent(getActivity(), ContactActivity.class));
	}

	public void openNewFriends(View view) {
		startActivity(new Intent(getActivity(), NewFriendsActivity.class));
	}

	public void openMyGroups(View view) {
		startActivity(new Intent(getActivity(), MyGroupActivity.class));
	}

	@Override
	protected void setupViews(View view) {
		setTitle("消息");
		setLeftVisible(false);
		// refresh dereferences newFriendUnreadView, so it must be set here before onResume or
		// onHiddenChanged runs.
		listView = view.findViewById(R.id.lv_message);
		View headerView = View.inflate(getActivity(),
				R.layout.view_message_header, null);
		// Bound by hand, not with ViewUtils.inject, which binds only the members of this.getClass():
		// the tab is a subclass (ChatAllHistoryFragment).
		newFriendUnreadView = headerView.findViewById(R.id.tv_new_friend_unread);
		headerView.findViewById(R.id.rl_contacts).setOnClickListener(this);
		headerView.findViewById(R.id.rl_new_friends).setOnClickListener(this);
		headerView.findViewById(R.id.rl_my_groups).setOnClickListener(this);
		listView.addHeaderView(headerView);

		// Ten null placeholders give the list ten rows. UserViewHolder.bind ignores its item, so
		// each row shows only the bare item layout.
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
			public void bind(User user, int position) {

			}

		}

	}

	@Override
	public void onClick(View view) {
		// Any other id opens the groups screen; rl_my_groups is the only other view given this
		// listener.
		if (view.getId() == R.id.rl_contacts) {
			openContacts(view);
		} else if (view.getId() == R.id.rl_new_friends) {
			openNewFriends(view);
		} else {
			openMyGroups(view);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment shown again with hide/show does not get onResume, so the count is refreshed
		// here too.
		if (!hidden) {
			refresh();
		}
	}

	/** Shows the friend requests pushed since 新的好友 was last opened, hidden at 0. */
	public void refresh() {
		int count = DataManager.getInstance().getAddFriendCount();
		newFriendUnreadView.setText(String.valueOf(count));
		newFriendUnreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
