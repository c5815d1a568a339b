/*
 * Drives the chat, message-hub and push parts of the app end to end under Robolectric, against the
 * local GatewayServer. Each test starts from an empty server and no stored user, creates accounts
 * through user() or login(), and moves through real activities with next() and waitFor(). Chat
 * traffic goes through the EMChatManager singleton, which lets a test send as another account or
 * switch the chat login. Push payloads arrive as JPush broadcasts through push(). Assertions read
 * on-screen texts, toasts and the server's model.
 */
package com.wx.jyh.stone;

import static com.wx.jyh.stone.GatewayTestSupport.app;
import static com.wx.jyh.stone.GatewayTestSupport.gateway;
import static com.wx.jyh.stone.GatewayTestSupport.next;
import static com.wx.jyh.stone.GatewayTestSupport.visibleTexts;
import static com.wx.jyh.stone.GatewayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.Gson;
import com.wx.jyh.stone.activity.CreateGroupActivity;
import com.wx.jyh.stone.activity.GroupIntroduceActivity;
import com.wx.jyh.stone.activity.IMContactActivity;
import com.wx.jyh.stone.activity.LoginActivity;
import com.wx.jyh.stone.activity.MainActivity;
import com.wx.jyh.stone.activity.MyGroupActivity;
import com.wx.jyh.stone.activity.NewFriendsActivity;
import com.wx.jyh.stone.activity.OtherUserActivity;
import com.wx.jyh.stone.activity.PrivateMsgActivity;
import com.wx.jyh.stone.activity.PublicGroupInfoActivity;
import com.wx.jyh.stone.activity.PublicGroupListActivity;
import com.wx.jyh.stone.activity.PushMsgActivity;
import com.wx.jyh.stone.activity.PushSettingActivity;
import com.wx.jyh.stone.activity.SettingActivity;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.contact.ContactActivity;
import com.wx.jyh.stone.fragment.PersonalFragment;
import com.wx.jyh.stone.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import gateway.Account;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Never reset between tests, so phone numbers and category names built from it stay distinct
     * across the whole run of the class.
     */
    private static int seq;

    @Before
    public void setUp() throws Exception {
        GatewayTestSupport.newGateway();
        GatewayTestSupport.resetApp();
    }

    private static Account user(String nick) {
        // The phone is 1371, then nanoTime modulo 10000 with no padding, then seq padded to three
        // digits. For example, a remainder of 4821 with seq 7 gives 13714821007. Every account
        // gets the same password string.
        return gateway().addUser("1371" + (System.nanoTime() % 10000) + String.format("%03d", ++seq), "MTIzNDU2", nick);
    }

    private static Account login(String nick) {
        Account a = user(nick);
        // The User's fields come from the account's JSON by name, so it carries the gateway's id
        // and nickname; the password is set from the account afterwards.
        User u = new Gson().fromJson(a.toJson(), User.class);
        u.userPassword = a.password;
        DataManager.getInstance().setUser(u);
        // The token is issued by the server for this account directly, so no login screen or login
        // request is involved.
        DataManager.getInstance().setToken(gateway().issueToken(a));
        return a;
    }

    /** The main screen, once the app's user is logged in to the chat. */
    private static MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only once the chat SDK reports a connection, so callers can send or count chat
        // messages right away.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return EMChatManager.getInstance().isConnected();
            }
        });
        return main;
    }

    private static void send(Account from, Account to, String text) throws Exception {
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // Account ids are ints, while the chat calls take strings, hence the "" + id.
        m.setReceipt("" + to.id);
        m.addBody(new TextMessageBody(text));
        // The sender is passed explicitly, so a message can come from an account other than the
        // app's user; this lets one JVM play both sides of a conversation.
        EMChatManager.getInstance().sendMessageAs("" + from.id, m);
    }

    private static void show(final Activity activity, final String... texts) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // All the texts must be shown at the same time, in any order. The decor view is
                // walked again on every poll, so views added after the call are seen.
                List<String> shown = visibleTexts(activity.getWindow().getDecorView());
                for (String t : texts) {
                    if (!shown.contains(t)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    private static void push(String json) {
        app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, json));
        // Idling runs the broadcast receivers queued on the main looper, so counters and the dot
        // can be asserted right after the call.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void messageTabListsConversationsWithTheirUnreadCount() throws Exception {
        Account a = login("甲");
        Account b = user("乙");
        // One message arrives before MainActivity starts and one after it, so the badge's [2]
        // covers both the stored and the live message.
        send(b, a, "你好");
        final MainActivity main = main();
        send(b, a, "有货吗");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The badge prints as [2] only when its one visible text is 2.
                return visibleTexts(main.findViewById(R.id.unread_msg_number)).toString().equals("[2]");
            }
        });
        main.findViewById(R.id.ll_message).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) main.findViewById(R.id.lv_message);
        // Child 1 of the list is b's conversation; its texts read the sender id, the last message
        // and the unread count.
        assertEquals("[" + b.id + ", 有货吗, 2]", visibleTexts(list.getChildAt(1)).toString());

        list.performItemClick(list.getChildAt(1), 1, 1);
        next(main, ChatActivity.class);
        // Opening the conversation marks it read, so its unread count drops to 0.
        assertEquals(0, EMChatManager.getInstance().getConversation("" + b.id).getUnreadMsgCount());
    }

    @Test
    public void chatSendsTextAndAPictureToTheOtherUserButNoBlankText() throws Exception {
        Account a = login("甲");
        Account b = user("乙");
        // seq keeps the category name unique in this run. The offer under it is what
        // OtherUserActivity must show before its buttons are used.
        int tag = gateway().model().addSmallCategory("汉白玉" + seq, 1, 0, 0);
        gateway().model().addOffer(b.id, 1, tag, "福建", "大板出售", "k" + seq);
        MainActivity main = main();
        final OtherUserActivity other = Robolectric.buildActivity(OtherUserActivity.class,
                new Intent(main, OtherUserActivity.class).putExtra(OtherUserActivity.EXTRA_USER_ID, "" + b.id)).setup().get();
        // Pull-down is called with a null view to load b's offers, and show() waits for the
        // offer's text.
        other.onPullDownToRefresh(null);
        show(other, "大板出售");

        other.findViewById(R.id.ll_messages).performClick();
        ChatActivity chat = next(other, ChatActivity.class);
        EditText input = (EditText) chat.findViewById(R.id.em_et_message);
        // A blank text is tried first. The check at the end finds only two unread messages for b,
        // so the blank one must not have been sent.
        input.setText("  ");
        chat.findViewById(R.id.em_btn_send).performClick();
        input.setText("在吗");
        chat.findViewById(R.id.em_btn_send).performClick();
        show(chat, "我", "在吗");

        other.findViewById(R.id.tv_talk).performClick();
        // ll_ok is the dialog choice whose chat later shows a picture. The chat starts
        // asynchronously, so peek waits without consuming the intent that next() then takes.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(other).peekNextStartedActivity() != null;
            }
        });
        ChatActivity picture = next(other, ChatActivity.class);
        assertEquals(View.VISIBLE, ((ListView) picture.findViewById(R.id.em_list_messages)).getChildAt(1)
                .findViewById(R.id.em_iv_picture).getVisibility());

        // Switching the chat login to b reads the conversation from the receiving side: two unread
        // messages, the text first and the image last.
        DemoApplication.getInstance().loginOrRegister("" + b.id, "YOUR_HX_PASSWORD");
        EMConversation c = EMChatManager.getInstance().getConversation("" + a.id);
        assertEquals(2, c.getUnreadMsgCount());
        assertEquals("在吗", ((TextMessageBody) c.getAllMessages().get(0).getBody()).getMessage());
        assertEquals(EMMessage.Type.IMAGE, c.getLastMessage().getType());
    }

    @Test
    public void messageHubLeadsToContactsAndTheGroupScreens() throws Exception {
        login("己");
        MainActivity main = main();
        main.findViewById(R.id.ll_message).performClick();
        show(main, "消息", "通讯录", "新的好友", "我的群组");
        main.findViewById(R.id.rl_contacts).performClick();
        next(main, ContactActivity.class);
        main.findViewById(R.id.rl_my_groups).performClick();
        MyGroupActivity groups = next(main, MyGroupActivity.class);
        ListView list = (ListView) groups.findViewById(R.id.lv_my_group);
        // Item 1 of the group list opens a group chat, and that chat's right title button leads to
        // the group's introduction.
        list.performItemClick(list.getChildAt(1), 1, 1);
        PrivateMsgActivity chat = next(groups, PrivateMsgActivity.class);
        chat.findViewById(R.id.title_right).performClick();
        show(next(chat, GroupIntroduceActivity.class), "群组介绍");
        groups.findViewById(R.id.btn_create_group).performClick();
        show(next(groups, CreateGroupActivity.class), "创建群", "陈静");
        groups.findViewById(R.id.btn_add_public_group).performClick();
        PublicGroupListActivity open = next(groups, PublicGroupListActivity.class);
        list = (ListView) open.findViewById(R.id.lv_public_group);
        list.performItemClick(list.getChildAt(0), 0, 0);
        show(next(open, PublicGroupInfoActivity.class), "磐岩集官方群");
    }

    @Test
    public void systemAndInteractionMessagesFromTheBell() throws Exception {
        // No user is stored after resetApp, so the bell leads to the login screen instead of the
        // messages.
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        guest.findViewById(R.id.rl_push_message).performClick();
        next(guest, LoginActivity.class);

        Account a = login("丙");
        Account b = user("丁");
        // Two stored messages are set up: one from b with type 300, and one with sender 0 and type
        // 200. The screen shows b's nickname for the first and 磐岩集 for the sender-0 one, each with
        // its verb and text.
        gateway().model().pushMessage(a.id, b.id, 300, "石头不错");
        gateway().model().pushMessage(a.id, 0, 200, "系统提醒");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_push_message).performClick();
        show(next(main, PushMsgActivity.class), "丁", "评论了您", "石头不错", "磐岩集", "提醒您", "系统提醒");
    }

    @Test
    public void chatEventsInviteConflictAndRemovedAccount() throws Exception {
        Account a = login("庚");
        Account b = user("辛");
        // The chat login is switched to b, and b sends a contact request to a. The contact screen
        // below must then show one request under 申请与通知 once contacts are synced.
        DemoApplication.getInstance().loginOrRegister("" + b.id, "YOUR_HX_PASSWORD");
        EMContactManager.getInstance().addContact("" + a.id, "加个好友");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return HXSDKHelper.getInstance().isContactsSyncedWithServer();
            }
        });
        show(Robolectric.buildActivity(IMContactActivity.class).setup().get(), "申请与通知", "1");

        // Each event must both show its toast and log the chat user out, which is checked through
        // a null current user.
        EMChatManager.getInstance().notifyLoggedInElsewhere();
        ShadowLooper.idleMainLooper();
        assertEquals("您的账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertNull(EMChatManager.getInstance().getCurrentUser());

        // The main screen is paused and resumed between the two events, so the second event is
        // handled by a screen that has been through its resume path again.
        c.pause().resume();
        EMChatManager.getInstance().notifyAccountRemoved();
        ShadowLooper.idleMainLooper();
        assertEquals("您的账号已被移除", ShadowToast.getTextOfLatestToast());
        assertNull(EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void pushCountsShowsTheDotAndItsNotificationOpensTheMessages() throws Exception {
        Account a = login("戊");
        // A stored type-501 message is what the push screen must list once the notification is
        // opened.
        gateway().model().pushMessage(a.id, 0, 501, "审核通过");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        View dot = main.findViewById(R.id.v_push_red_dot);
        int care = DataManager.getInstance().getLabelCare(7);
        // A one-item array with type 600 and operId 7 raises the label count for 7 by one and
        // shows the dot.
        push("[{\"pushMessageOperType\":600,\"operId\":7}]");
        assertEquals(care + 1, DataManager.getInstance().getLabelCare(7));
        assertEquals(View.VISIBLE, dot.getVisibility());

        // Opening notification 3 starts an activity whose intent carries fromMsg. Handing that
        // intent to the running main screen opens the push messages and sets the dot to INVISIBLE.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 3));
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertTrue(opened.getBooleanExtra("fromMsg", false));
        c.newIntent(opened);
        show(next(main, PushMsgActivity.class), "审核通过");
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }

    @Test
    public void pushWhileMainIsAwayIsDroppedAndAFriendRequestCounts() throws Exception {
        login("壬");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View dot = c.get().findViewById(R.id.v_push_red_dot);
        int friends = DataManager.getInstance().getAddFriendCount();
        // While main is paused, a friend-request push is neither counted nor shown.
        c.pause();
        push("[{\"pushMessageOperType\":100}]");
        assertEquals(friends, DataManager.getInstance().getAddFriendCount());
        assertTrue(dot.getVisibility() != View.VISIBLE);
        c.resume();
        push("[]"); // an empty list or another payload counts nothing, yet shows the dot
        push("{\"pushMessageOperType\":100}");
        assertEquals(friends, DataManager.getInstance().getAddFriendCount());
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Only an array item with type 100 raises the count by one; a bare object with the same
        // type does not.
        push("[{\"pushMessageOperType\":100}]");
        assertEquals(friends + 1, DataManager.getInstance().getAddFriendCount());
        assertEquals(View.VISIBLE, dot.getVisibility());
        c.get().findViewById(R.id.ll_message).performClick();
        ShadowLooper.idleMainLooper();
        View badge = c.get().findViewById(R.id.tv_new_friend_unread);
        // The new-friend badge shows the same count that DataManager keeps.
        assertEquals("[" + (friends + 1) + "]", visibleTexts(badge).toString());
        AttentionTest.AddressBook.use();
        c.get().findViewById(R.id.rl_new_friends).performClick();
        next(c.get(), NewFriendsActivity.class);
        // After the new-friends screen has been opened, one pause and resume of main hides the
        // badge.
        c.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void inAppBroadcastsSwitchTheTabAndReloadProfiles() throws Exception {
        Account a = login("癸");
        Account b = user("子");
        MainActivity main = main();
        // Index 4 selects the personal tab, which is checked through main.currFragment.
        app().sendBroadcast(new Intent("action_show_home").putExtra("extra_select_index", 4));
        ShadowLooper.idleMainLooper();
        assertTrue(main.currFragment instanceof PersonalFragment);
        // The nickname is changed on the Account returned by addUser, then the user logs in again
        // through the real LoginActivity. show() waits for the main screen that is already running
        // to display the new name.
        a.nickname = "新名字";
        LoginActivity relogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) relogin.findViewById(R.id.et_login_name)).setText(a.phone);
        ((EditText) relogin.findViewById(R.id.et_login_pwd)).setText("123456");
        relogin.findViewById(R.id.btn_commit).performClick();
        show(main, "新名字");
        main.currFragment.getView().findViewById(R.id.title_right).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        settings.findViewById(R.id.ll_message_manager).performClick();
        show(next(settings, PushSettingActivity.class), "消息推送");

        OtherUserActivity other = Robolectric.buildActivity(OtherUserActivity.class,
                new Intent(main, OtherUserActivity.class).putExtra(OtherUserActivity.EXTRA_USER_ID, "" + b.id)).setup().get();
        int tag = gateway().model().addSmallCategory("黑金沙" + seq, 1, 0, 0);
        // The offer is added after OtherUserActivity was built, so only the
        // action_update_other_user broadcast can make that screen show it.
        gateway().model().addOffer(b.id, 1, tag, "福建", "新到荒料");
        app().sendBroadcast(new Intent("action_update_other_user"));
        show(other, "新到荒料");
    }
}
