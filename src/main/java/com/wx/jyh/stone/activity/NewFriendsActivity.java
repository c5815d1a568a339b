/*
 * Lists incoming friend requests with a header that opens the recommendation screen. setupViews
 * resets the add-friend count, builds the list and asks for the "friends" message list; that
 * response's listener is built with this activity and works on users. Each row shows the avatar,
 * nickname and a source line, which uses contactNames (filled by readContactPhones from the
 * phone's contacts) to match the user's phone number. The state button's label comes from
 * friendship first, then pushMessageOperType, then a stored per-user flag. A tap on the button
 * sends an add-friend request for the user stored in its tag.
 */
package com.wx.jyh.stone.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.bitmap.PrefsUtil;
import com.wx.xframework.views.widget.TitleView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class NewFriendsActivity extends BaseTitleActivity {

    @ViewInject(R.id.lv_new_friends)
    ListView friendList;

    UserAdapter friendAdapter;
    
    /**
     * Shared by the message list request and every add-friend request sent from rows.
     */
    Response.ErrorListener errorListener = new NewFriendsErrorListener(this);

    ArrayList<User> users = new ArrayList<User>();

    /**
     * Listener object built with this activity.
     */
    Response.Listener<String> newFriendListener = new NewFriendsResponseListener(this);

    // 通讯录电话号码 -> 联系人姓名
    private HashMap<String, String> contactNames = new HashMap<String, String>();

    /**
     * 按推送时间排序
     *
     */
    class UserComparator implements Comparator {

        /**
         * Takes raw Objects and casts them, so it only works on lists of User.
         */
        @Override
        public int compare(Object object1, Object object2) {
            User u1 = (User) object1;
            User u2 = (User) object2;

            return compareByPushTime(u1, u2);
        }

        /**
         * @Description: 按推送时间比较, 时间晚的放前面
         * @param u1
         * @param u2
         * @return
         */
        public int compareByPushTime(User u1, User u2) {
            // A later pushMessageTime sorts first. Equal times compare as 0.
            if (u1.pushMessageTime < u2.pushMessageTime) {
                // u1 earlier than u2 returns 1, putting u1 after u2; e.g. times 100 and 200 return
                // 1, so the user at 200 comes first.
                return 1;
            } else {
                return u1.pushMessageTime == u2.pushMessageTime ? 0 : -1;
            }
        }
    }

    /**
     * Receives the "friends" message list requested in setupViews.
     */
    Response.Listener<String> friendsResponseListener = new PushMessageResponseListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_friends);

        TitleView titleView = (TitleView) this.findViewById(R.id.title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the header row added in setupViews.
                friendList.setSelection(0);
            }
        });
    }

    @Override
    protected void setupViews(View contentView) {
        ViewUtils.inject(this, contentView);

        setTitle("新的好友");
        // Called with false each time the screen's views are set up.
        DataManager.getInstance().updateAddFriendCount(false);

        View header = View.inflate(this, R.layout.view_new_friens_header, null);
        // The header is inflated on its own, so it needs its own injection for clickRecommend on
        // ll_recommend to be bound.
        ViewUtils.inject(this, header);
        // Added before setAdapter, which older Android versions require for list headers.
        friendList.addHeaderView(header);

        this.friendAdapter = new UserAdapter(this, R.layout.listview_new_friends_item, users);
        friendList.setAdapter(this.friendAdapter);
        friendList.setOnItemClickListener(new NewFriendsItemClickListener(this));

        // Requests the "friends" message list with the literal 0; the result goes to
        // friendsResponseListener.
        ApiRequester.messageList(this.TAG, "friends", 0, this.friendsResponseListener, this.errorListener);
    }

    public String[] readContactPhones() {
        // Queries every contact with all columns.
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        String contactIdColumn, displayNameColumn;
        // With no contacts the column names are left empty, but then the loop below never runs.
        if (cursor.getCount() > 0) {
            contactIdColumn = ContactsContract.Contacts._ID;
            displayNameColumn = ContactsContract.Contacts.DISPLAY_NAME;
        } else {
            contactIdColumn = "";
            displayNameColumn = "";
        }

        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex(contactIdColumn));
            String contactName = cursor.getString(cursor.getColumnIndex(displayNameColumn));
            Log.i(TAG, id);
            Log.i(TAG, contactName);
            // One phone query per contact, filtered by CONTACT_ID equal to that contact's _ID.
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);

            int numberIndex;
            if (phones.getCount() > 0) {
                numberIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            } else {
                // Only reached when the contact has no phone rows, so the loop below does not read
                // it.
                numberIndex = 0;
            }

            while (phones.moveToNext()) {
                String contactPhone = phones.getString(numberIndex);
                // Spaces and hyphens are stripped so numbers match a plain digit string, e.g. "12
                // 34-56" becomes "123456".
                contactPhone = contactPhone.replaceAll(" ", "");
                contactPhone = contactPhone.replaceAll("-", "");
                Log.i(TAG, contactPhone);
                // A number shared by two contacts keeps the name of the last contact read.
                contactNames.put(contactPhone, contactName);
            }
            phones.close();
        }
        cursor.close();

        // Returns null, not an empty array, when no numbers were found.
        if (contactNames.keySet().size() > 0) {
            return contactNames.keySet().toArray(new String[contactNames.keySet().size()]);
        } else {
            return null;
        }
    }

    @OnClick(R.id.ll_recommend)
    public void clickRecommend(View view) {
        log.debug("clickRecommend");
        startActivity(new Intent(this, RecommendActivity.class));
    }

    class UserAdapter extends GenericListAdapter<User> {
        /**
         * Outer activity reference for code inside the adapter.
         */
        final NewFriendsActivity activity = NewFriendsActivity.this;

        public UserAdapter(Context ctx, int listItemResId, List<User> items) {
            super(ctx, listItemResId, items);
        }

        @Override
        public ViewHolder<User> createViewHolder() {
            return new UserViewHolder();
        }

        class UserViewHolder extends ViewHolder<User> {
            final UserAdapter adapter = UserAdapter.this;

            @ViewInject(R.id.iv_head)
            private ImageView headImage;

            @ViewInject(R.id.tv_nickname)
            private TextView nicknameText;

            @ViewInject(R.id.tv_msg)
            private TextView messageText;

            @ViewInject(R.id.iv_qi)
            private ImageView qiImage;

            @ViewInject(R.id.btn_state)
            Button stateButton;

            /**
             * Built with this holder, so each row has its own success listener.
             */
            Response.Listener<String> addFriendListener = new AddContactResponseListener(this);

            @Override
            public void bind(User user, int position) {

                // 显示用户头像和昵称
                ImageLoader.getInstance().displayImage(user.getUserPhoto(80),
                        headImage, Config.getAvatarDisplayOptions());
                nicknameText.setText(user.userNickname);

                // 显示好友来源
                String phoneName = contactNames.get(user.userPhone);
                // Users whose phone number is a key in contactNames show that contact's name; all
                // others are labelled as added by hand.
                if (contactNames.get(user.userPhone) != null) {
                    messageText.setText("手机通讯录好友:" + phoneName);
                } else {
                    messageText.setText("手动添加");
                }

                // Shown for userAuthor 1 and hidden otherwise, keeping its space.
                qiImage.setVisibility(user.userAuthor == 1 ? View.VISIBLE : View.INVISIBLE);


                // Per-user boolean from preferences, keyed by the user id as a string.
                boolean isAdded = PrefsUtil.getBoolean(NewFriendsActivity.this, user.userId + "");

                // An existing friend always shows the disabled added state, whatever
                // pushMessageOperType says.
                if (DataManager.getInstance().isFriend(user.userId)) {
                    stateButton.setText("已添加");
                    stateButton.setBackgroundResource(0);
                    stateButton.setEnabled(false);

                } else {
                    // Codes are checked in order 100 to 103; only 100 leaves the button enabled,
                    // and the stored flag is used only when the code is none of these.
                    if (user.pushMessageOperType == 100) {
                        stateButton.setText("同意");
                        stateButton.setBackgroundResource(R.drawable.border_gray_stroke_corner);
                        stateButton.setEnabled(true);
                    } else if (user.pushMessageOperType == 101) {
                        stateButton.setText("已添加");
                        stateButton.setBackgroundResource(0);
                        stateButton.setEnabled(false);
                    } else if (user.pushMessageOperType == 102) {
                        stateButton.setText("对方已拒绝");
                        stateButton.setBackgroundResource(0);
                        stateButton.setEnabled(false);
                    } else if (user.pushMessageOperType == 103) {
                        stateButton.setText("等待验证");
                        stateButton.setBackgroundResource(0);
                        stateButton.setEnabled(false);
                    } else if (isAdded) {
                        stateButton.setText("等待验证");
                        stateButton.setBackgroundResource(0);
                        stateButton.setEnabled(false);
                    }
                }

                // 点击时从tag取得对应的用户
                stateButton.setTag(user);
            }

            @OnClick(R.id.btn_state)
            public void onStateClick(View view) {
                NewFriendsActivity.log.debug("clickBtnState");
                // The User placed in the tag by bind.
                User data = (User) view.getTag();
                // Sends the user id as a string; success goes to this holder's addFriendListener,
                // failure to the activity's errorListener.
                ApiRequester.addFriend(NewFriendsActivity.this.TAG, data.userId + "", this.addFriendListener,
                        NewFriendsActivity.this.errorListener);
            }
        }// @end of UserViewHolder
    }// @end of UserAdapter
}
