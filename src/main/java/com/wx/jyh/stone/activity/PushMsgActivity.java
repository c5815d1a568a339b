/*
 * Shows the user's push messages in a pull-to-refresh list, one page per request through
 * ApiRequester.messageList with the type "message". Setup broadcasts MESSAGE_DISMISS_ACTION,
 * creates the adapter over the shared messages list and loads page 1. Pulling down resets page to
 * 1 and pulling up moves to the next page, both through loadMessages. Filling messages from the
 * responses is left to the listeners built with this activity. Each row shows sender, time, text
 * and a prompt chosen from the message's operation code.
 */
package com.wx.jyh.stone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.fragment.HomepageFragment;
import com.wx.jyh.stone.model.PushMessage;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.bitmap.DateUtils;
import com.wx.xframework.views.widget.TitleView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 推送消息
 */
public class PushMsgActivity extends BaseTitleActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.ll_attention)
    PullToRefreshListView listView;
    Response.ErrorListener errorListener = new PushMsgErrorListener(this);
    Response.Listener<String> successListener = new PushMsgResponseListener(this);
    PushMsgAdapter adapter;
    /**
     * Handed to the adapter at setup, so the rows show whatever this list holds.
     */
    ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
    /**
     * Page to request next; 1 is the first page.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attrention_me);

        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleView.setOnClickListener(new PushMsgScrollClickListener(this));
    }

    @Override
    protected void setupViews(View rootView) {
        ViewUtils.inject(this, rootView);

        setTitle("消息");
        // Sent on each setup of this screen, before the first load.
        sendBroadcast(new Intent(HomepageFragment.MESSAGE_DISMISS_ACTION));

        adapter = new PushMsgAdapter(this, R.layout.activity_push_msg_item, messages);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

        loadMessages();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down starts over from the first page.
        this.page = 1;
        loadMessages();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request, so from a fresh start the first pull-up asks for page 2.
        this.page++;
        loadMessages();
    }

    private void loadMessages() {
        // The request uses the current page and reports to the same success and error listeners
        // for the first load, refresh and paging alike.
        ApiRequester.messageList(TAG, "message", page, successListener, errorListener);
    }

    class PushMsgAdapter extends GenericListAdapter<PushMessage> {

        public PushMsgAdapter(Context context, int resId, List<PushMessage> data) {
            super(context, resId, data);
        }

        @Override
        public ViewHolder<PushMessage> createViewHolder() {
            return new PushMsgViewHolder();
        }

        class PushMsgViewHolder extends ViewHolder<PushMessage> {

            @ViewInject(R.id.tv_nickname)
            private TextView nicknameView;

            @ViewInject(R.id.tv_time)
            private TextView timeView;

            @ViewInject(R.id.tv_content)
            private TextView contentView;

            @ViewInject(R.id.tv_prompt)
            private TextView promptView;

            @ViewInject(R.id.iv_head)
            private ImageView avatarView;

            @Override
            public void bind(PushMessage data, int position) {
                String nick;
                String avatarUrl;
                // A message with no sendUser shows the fixed name 磐岩集 and the launcher icon
                // instead of a photo.
                if(data.sendUser == null) {
                    nick = "磐岩集";
                }else{
                    nick = data.sendUser.userNickname;
                }

                if(data.sendUser == null) {
                    avatarUrl = null;
                }else{
                    // Asks the sender for a photo URL with the value 70; a null result also falls
                    // back to the launcher icon below.
                    avatarUrl = data.sendUser.getUserPhoto(70);
                }

                // Both branches set the image, so the avatar never depends on what the row showed
                // before.
                if (avatarUrl != null) {
                    ImageLoader.getInstance().displayImage(avatarUrl,
                            avatarView,
                            Config.getAvatarDisplayOptions());
                } else {
                    avatarView.setImageResource(R.mipmap.ic_launcher);
                }

                nicknameView.setText(nick);

                contentView.setText(data.pushMessageContext);
                // TextUtils.isEmpty is true for null and for "", so either one hides the content
                // line; both branches set visibility for the same reason as the avatar.
                if (TextUtils.isEmpty(data.pushMessageContext)) {
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.VISIBLE);

                }
                // pushMessageDate.time is read as milliseconds since the epoch, the unit
                // Date(long) takes.
                timeView.setText(DateUtils.formatDate(new Date(data.pushMessageDate.time)));


                // Maps the operation code to the prompt text. 200 and 500 to 508 all read the
                // same. For an unknown code a warning is logged and the prompt is left empty.
                switch (data.pushMessageOperType) {
                    case 200:
                        promptView.setText("提醒您");
                        break;
                    case 300:
                        promptView.setText("评论了您");
                        break;
                    case 301:
                        promptView.setText("回复了您");
                        break;
                    case 400:
                        promptView.setText("关注了您的供求");
                        break;
                    case 401:
                        promptView.setText("关注了您");
                        break;
                    case 500:
                        promptView.setText("提醒您");
                        break;
                    case 501:
                        promptView.setText("提醒您");
                        break;
                    case 502:
                        promptView.setText("提醒您");
                        break;
                    case 503:
                        promptView.setText("提醒您");
                        break;
                    case 504:
                        promptView.setText("提醒您");
                        break;
                    case 505:
                        promptView.setText("提醒您");
                        break;
                    case 506:
                        promptView.setText("提醒您");
                        break;
                    case 507:
                        promptView.setText("提醒您");
                        break;
                    case 508:
                        promptView.setText("提醒您");
                        break;

                    default:
                        // For example, an operation code of 600 reaches here: it is logged, and
                        // the empty text clears any prompt the row held.
                        log.warn("unknow pushMessageOperType " + data.pushMessageOperType);
                        promptView.setText("");
                        break;
                }

            }
        }
    }
}
