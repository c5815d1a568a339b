/*
 * Stand-in for the Easemob demo UI (not published): the chat contacts from
 * DemoApplication.getContactList(), "new friends" and "groups" first, then the others by section
 * letter (blacklisted users left out). A contact opens ChatActivity, "groups" GroupsActivity.
 */
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.domain.User;
import com.wx.jyh.stone.R;
import com.wx.xframework.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ContactlistFragment extends BaseFragment {

    static final String NEW_FRIENDS = "item_new_friends";
    static final String GROUPS = "item_groups";
    static final String CHAT_ROOM = "item_chatroom";
    static final String ROBOTS = "item_robots";

    private TextView emptyView;
    private ContactAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.em_fragment_contact_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.em_list_contacts);
        emptyView = (TextView) view.findViewById(R.id.em_tv_no_contact);
        adapter = new ContactAdapter(inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String username = adapter.getItem(position).getUsername();
                if (GROUPS.equals(username)) {
                    startActivity(new Intent(getActivity(), GroupsActivity.class));
                } else if (!NEW_FRIENDS.equals(username)) {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("userId", username);
                    startActivity(intent);
                }
            }
        });
        refresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    public void refresh() {
        if (adapter == null) {
            return;
        }
        Map<String, User> all = DemoApplication.getInstance().getContactList();
        List<String> blackList = EMContactManager.getInstance().getBlackListUsernames();
        List<User> users = new ArrayList<User>();
        for (User user : all.values()) {
            String name = user.getUsername();
            if (!NEW_FRIENDS.equals(name) && !GROUPS.equals(name) && !CHAT_ROOM.equals(name)
                    && !ROBOTS.equals(name) && !blackList.contains(name)) {
                users.add(user);
            }
        }
        Collections.sort(users, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                int byHeader = header(a).compareTo(header(b));
                return byHeader != 0 ? byHeader : a.getUsername().compareTo(b.getUsername());
            }
        });
        List<User> shown = new ArrayList<User>();
        if (all.get(NEW_FRIENDS) != null) {
            shown.add(all.get(NEW_FRIENDS));
        }
        if (all.get(GROUPS) != null) {
            shown.add(all.get(GROUPS));
        }
        shown.addAll(users);
        adapter.setItems(shown);
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static String header(User user) {
        return user.getHeader() == null ? "" : user.getHeader();
    }

    private static final class ContactAdapter extends RowAdapter<User> {

        ContactAdapter(Context context) {
            super(context, R.layout.em_row_contact);
        }

        @Override
        void bind(View view, int position, User user) {
            TextView header = (TextView) view.findViewById(R.id.em_tv_header);
            TextView name = (TextView) view.findViewById(R.id.em_tv_contact_name);
            TextView unread = (TextView) view.findViewById(R.id.em_tv_contact_unread);
            String section = header(user);
            boolean first = position == 0 || !section.equals(header(getItem(position - 1)));
            header.setText(section);
            header.setVisibility(first && section.length() > 0 ? View.VISIBLE : View.GONE);
            name.setText(TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick());
            int count = user.getUnreadMsgCount();
            unread.setText(String.valueOf(count));
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
