/*
 * Stand-in for the Easemob demo UI (not published): one-to-one chat screen. Extras: "userId" (the
 * peer) and optional "picPath" (a picture sent once when the screen opens). Shows the conversation
 * with the peer, sends the text typed in the input bar with the send button, marks the peer's
 * messages read while open and shows new ones as they come.
 */
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.wx.jyh.stone.R;
import com.wx.xframework.base.BaseTitleActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseTitleActivity implements EMEventListener {

    /** The chat screen open now, or null. */
    public static ChatActivity activityInstance;

    private String toChatUsername;
    private EMConversation conversation;
    private ListView listView;
    private EditText editText;
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        toChatUsername = getIntent().getStringExtra("userId");
        setContentView(R.layout.em_activity_chat);

        String picPath = getIntent().getStringExtra("picPath");
        if (savedInstanceState == null && !TextUtils.isEmpty(picPath)) {
            sendPicture(picPath);
        }
    }

    @Override
    protected void setupViews(View root) {
        setTitle(displayName(toChatUsername));
        listView = (ListView) findViewById(R.id.em_list_messages);
        editText = (EditText) findViewById(R.id.em_et_message);
        Button sendButton = (Button) findViewById(R.id.em_btn_send);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (content.trim().length() > 0) {
                    sendText(content);
                    editText.setText("");
                }
            }
        });
        refresh();
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 换了聊天对象就重新打开
        String username = intent.getStringExtra("userId");
        if (username != null && !username.equals(toChatUsername)) {
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EMChatManager.getInstance().registerEventListener(this,
            new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).pushActivity(this);
        refresh();
    }

    @Override
    protected void onStop() {
        EMChatManager.getInstance().unregisterEventListener(this);
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).popActivity(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        if (event.getEvent() != EMNotifierEvent.Event.EventNewMessage) {
            return;
        }
        EMMessage message = (EMMessage) event.getData();
        if (message.getChatType() == EMMessage.ChatType.Chat && message.getFrom().equals(toChatUsername)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        } else {
            HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
        }
    }

    void sendText(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setReceipt(toChatUsername);
        message.addBody(new TextMessageBody(content));
        send(message);
    }

    void sendPicture(String picPath) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.setReceipt(toChatUsername);
        message.addBody(new ImageMessageBody(new File(picPath)));
        send(message);
    }

    private void send(EMMessage message) {
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                refresh();
            }

            @Override
            public void onError(int code, String error) {
                showToast(getString(R.string.em_chat_send_failed));
                refresh();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        refresh();
    }

    /** Reloads the conversation, marks it read and shows it. */
    void refresh() {
        if (adapter == null || isFinishing()) {
            return;
        }
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        conversation.resetUnreadMsgCount();
        adapter.setItems(conversation.getAllMessages());
        listView.setSelection(adapter.getCount() - 1);
    }

    static String displayName(String username) {
        User user = DemoApplication.getInstance().getContactList().get(username);
        if (user != null && !TextUtils.isEmpty(user.getNick())) {
            return user.getNick();
        }
        return username;
    }

    private static final class MessageAdapter extends RowAdapter<EMMessage> {

        MessageAdapter(Context context) {
            super(context, R.layout.em_row_message);
        }

        @Override
        void bind(View view, int position, EMMessage message) {
            TextView sender = (TextView) view.findViewById(R.id.em_tv_sender);
            TextView content = (TextView) view.findViewById(R.id.em_tv_content);
            ImageView picture = (ImageView) view.findViewById(R.id.em_iv_picture);
            TextView status = (TextView) view.findViewById(R.id.em_tv_status);
            if (message.direct == EMMessage.Direct.SEND) {
                sender.setText(context.getString(R.string.em_chat_me));
            } else {
                sender.setText(displayName(message.getFrom()));
            }

            Bitmap bitmap = null;
            if (message.getBody() instanceof ImageMessageBody) {
                bitmap = decode(((ImageMessageBody) message.getBody()).getLocalUrl());
                content.setText(context.getString(R.string.em_chat_picture));
            } else if (message.getBody() instanceof TextMessageBody) {
                content.setText(((TextMessageBody) message.getBody()).getMessage());
            } else {
                content.setText("");
            }
            picture.setImageBitmap(bitmap);
            picture.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
            content.setVisibility(bitmap != null ? View.GONE : View.VISIBLE);
            status.setVisibility(message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
        }

        /** The picture scaled down to about 240 px, or null when it can not be read. */
        private static Bitmap decode(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 240) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        }
    }
}
