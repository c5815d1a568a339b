/*
 * Stand-in for the Easemob demo UI (not published): the Message tab, one row per conversation of
 * the chat user (peer name, last message, unread count), newest first. A row opens ChatActivity.
 */
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.wx.jyh.stone.R;
import com.wx.xframework.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatAllHistoryFragment extends BaseFragment {

    private ListView listView;
    private TextView emptyView;
    private ConversationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.em_fragment_conversation_history, container, false);
        listView = (ListView) view.findViewById(R.id.em_list_conversations);
        emptyView = (TextView) view.findViewById(R.id.em_tv_no_conversation);
        adapter = new ConversationAdapter(inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                EMConversation conversation = adapter.getItem(position);
                if (conversation.getType() == EMConversation.EMConversationType.Chat) {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("userId", conversation.getUserName());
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

    /** Reloads the conversations (does nothing before the view exists). */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        List<EMConversation> conversations = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getMsgCount() > 0) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                long ta = a.getLastMessage().getMsgTime();
                long tb = b.getLastMessage().getMsgTime();
                return ta == tb ? 0 : (ta > tb ? -1 : 1);
            }
        });
        adapter.setItems(conversations);
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static final class ConversationAdapter extends RowAdapter<EMConversation> {

        ConversationAdapter(Context context) {
            super(context, R.layout.em_row_conversation);
        }

        @Override
        void bind(View view, int position, EMConversation conversation) {
            TextView name = (TextView) view.findViewById(R.id.em_tv_name);
            TextView message = (TextView) view.findViewById(R.id.em_tv_message);
            TextView unread = (TextView) view.findViewById(R.id.em_tv_unread);
            if (conversation.getType() == EMConversation.EMConversationType.Chat) {
                name.setText(ChatActivity.displayName(conversation.getUserName()));
            } else {
                EMGroup group = EMGroupManager.getInstance().getGroup(conversation.getUserName());
                name.setText(group != null ? group.getGroupName() : conversation.getUserName());
            }

            EMMessage last = conversation.getLastMessage();
            if (last.getBody() instanceof TextMessageBody) {
                message.setText(((TextMessageBody) last.getBody()).getMessage());
            } else if (last.getBody() instanceof ImageMessageBody) {
                message.setText(context.getString(R.string.em_chat_picture));
            } else {
                message.setText("");
            }

            int count = conversation.getUnreadMsgCount();
            unread.setText(String.valueOf(count));
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
