/*
 * Stand-in for the Easemob demo UI (not published): the Message tab, the app's MessageFragment
 * (title and header entries) with one row per conversation of the chat user (peer name, last
 * message, unread count), newest first, in its list. A row opens ChatActivity.
 */
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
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
import com.wx.jyh.stone.fragment.MessageFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatAllHistoryFragment extends MessageFragment {

    private ConversationAdapter adapter;

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        adapter = new ConversationAdapter(getActivity());
        ((ListView) view.findViewById(R.id.lv_message)).setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof EMConversation
                && ((EMConversation) item).getType() == EMConversation.EMConversationType.Chat) {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("userId", ((EMConversation) item).getUserName());
            startActivity(intent);
        }
    }

    /** Reloads the header's count and the conversations (does nothing before the view exists). */
    @Override
    public void refresh() {
        if (adapter == null) {
            return;
        }
        super.refresh();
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
