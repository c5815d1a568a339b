/*
 * Drives the attention tab, other users' pages, follows, friend requests, recommendations, privacy
 * lists and contacts from end to end. Each test seeds accounts and model rows on the gateway, logs
 * one account in on the app side, opens activities with Robolectric and polls until the screen
 * reflects the gateway's answers. The helpers fall into three groups: seeding (user, forbid),
 * reading model state under the gateway's monitor (forbidden, follows), and reading list screens
 * through their adapters (rows, row, clickRow). The list helpers unwrap pull-to-refresh wrappers
 * and header adapters. setUp gives every test a new gateway and a reset app, while seq keeps
 * counting across tests.
 */
package com.wx.jyh.stone;

import static com.wx.jyh.stone.GatewayTestSupport.gateway;
import static com.wx.jyh.stone.GatewayTestSupport.next;
import static com.wx.jyh.stone.GatewayTestSupport.visibleTexts;
import static com.wx.jyh.stone.GatewayTestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wx.jyh.stone.activity.AttentionMeActivity;
import com.wx.jyh.stone.activity.LoginActivity;
import com.wx.jyh.stone.activity.MainActivity;
import com.wx.jyh.stone.activity.MyTagsActivity;
import com.wx.jyh.stone.activity.NewFriendsActivity;
import com.wx.jyh.stone.activity.OtherAttentionTagsActivity;
import com.wx.jyh.stone.activity.OtherUserActivity;
import com.wx.jyh.stone.activity.PermissionActivity;
import com.wx.jyh.stone.activity.PermissionDotSeeActivity;
import com.wx.jyh.stone.activity.PermissionNotAllowOtherActivity;
import com.wx.jyh.stone.activity.RecommendActivity;
import com.wx.jyh.stone.activity.SettingActivity;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.contact.ContactActivity;
import com.wx.jyh.stone.fragment.AttentionFragment;
import com.wx.jyh.stone.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import gateway.Account;
import gateway.Model;

/** Attention tab, user pages, follows, friends, privacy lists and contacts (jobs 33, 37-46). */
@RunWith(RobolectricTestRunner.class)
public class AttentionTest {

    /**
     * Counts every account made by this class and is never reset, so phone numbers and nicknames
     * stay unique across tests; tests also read it right after creating users to tag their own
     * names.
     */
    private static int seq;

    @Before
    public void setUp() throws Exception {
        // A new gateway and a reset app before each test mean no accounts, follows or session
        // carry over from an earlier test.
        GatewayTestSupport.newGateway();
        GatewayTestSupport.resetApp();
    }

    private static Account user(String nick) {
        // The phone is 13708 followed by seq padded to six digits, so the fifth account gets
        // 13708000005 and a nickname ending in 5; the password string is passed as it stands.
        seq++;
        return gateway().addUser("13708" + String.format("%06d", seq), "MTIz", nick + seq);
    }

    /** Logs the user in on this phone: the app's user and token, and the IM account. */
    private static void login(Account a) throws Exception {
        // Resetting before the new user and token are set lets a test switch accounts midway, as
        // several tests do with login(b) and then login(me).
        GatewayTestSupport.resetApp();
        // Parsing the account's own JSON gives a User whose fields match the gateway's record; the
        // password is copied from the account afterwards.
        User u = new Gson().fromJson(a.toJson(), User.class);
        u.userPassword = a.password;
        DataManager.getInstance().setUser(u);
        DataManager.getInstance().setToken(gateway().issueToken(a));
        // The IM login uses the account id as its user name, paired with a fixed password.
        DemoApplication.getInstance().loginOrRegister("" + a.id, "pw");
    }

    private static <T extends Activity> T open(Class<T> type, Account a) {
        // The id is passed as a string extra under extra_user_id, the same key the tests later
        // read back from intents started by the app.
        return Robolectric.buildActivity(type, new Intent().putExtra("extra_user_id", "" + a.id)).setup().get();
    }

    private static OtherUserActivity page(Account a) throws Exception {
        OtherUserActivity page = open(OtherUserActivity.class, a);
        // A title equal to the nickname shows the user's data has arrived and been bound, so
        // callers can use the page right away.
        waitFor(() -> a.nickname.equals(((TextView) page.findViewById(R.id.title_center)).getText().toString()));
        return page;
    }

    private static <T extends Activity> T fromSettings(int row, Class<T> type) {
        // A new SettingActivity is built on each call; the row id is clicked and next returns the
        // activity that the click started.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(row).performClick();
        return next(settings, type);
    }

    private static void forbid(Account who, int type, Account... whom) {
        // Joins the ids with commas into a JSON array, so accounts 3 and 4 give [3,4]; with no
        // accounts the array is [].
        StringBuilder ids = new StringBuilder();
        for (Account a : whom) {
            ids.append(ids.length() == 0 ? "" : ",").append(a.id);
        }
        JsonObject p = new JsonObject();
        p.addProperty("viewPermissionType", type);
        p.add("addFriends", JsonParser.parseString("[" + ids + "]"));
        // Sets the permission through the gateway's setViewPermission call made as who, the same
        // path the app uses, rather than writing the model directly.
        gateway().call("setViewPermission", p, who);
    }

    /** The users the stand-in holds under that view permission type of the user. */
    private static List<Integer> forbidden(Account who, int type) {
        List<Integer> ids = new ArrayList<Integer>();
        // Holds the gateway's monitor while scanning, the same one tests take to hold back
        // replies, so the permission list is not read while it changes.
        synchronized (gateway()) {
            for (Model.ViewPermission v : gateway().model().permissions) {
                if (v.selfId == who.id && v.type == type) {
                    ids.add(v.friendId);
                }
            }
        }
        return ids;
    }

    /** Lets the replies on their way reach the screen. */
    private static void settle() throws Exception {
        // The deadline is fixed once; polling through waitFor for 300 ms, instead of sleeping,
        // keeps whatever waitFor does between polls going for that whole time.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static boolean follows(Account who, Account whom) {
        // Type 2 is the kind the tests seed with m.follow(x, 2, userId), so this checks for a user
        // follow; offers use 1 and tags use 3.
        synchronized (gateway()) {
            for (Model.Interest i : gateway().model().interests) {
                if (i.userId == who.id && i.type == 2 && i.objectId == whom.id) {
                    return true;
                }
            }
            return false;
        }
    }

    private static AbsListView view(View list) {
        // A PullToRefreshListView wraps the real list; any other view is cast directly and must be
        // an AbsListView, or the cast throws.
        return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (AbsListView) list;
    }

    private static Adapter adapter(View list) {
        Adapter a = view(list).getAdapter();
        // Unwrapping a HeaderViewListAdapter keeps counts and positions free of header and footer
        // rows, which is why the callers compare counts such as 5 and 6 against data rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The texts of every row the list's adapter holds (header rows left out). */
    private static List<String> rows(View list) {
        Adapter adapter = adapter(list);
        List<String> texts = new ArrayList<String>();
        // A null adapter gives an empty list. getView is called with no view to reuse, so every
        // item is freshly bound and off-screen items are read too; null items are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                texts.addAll(visibleTexts(adapter.getView(i, null, view(list))));
            }
        }
        return texts;
    }

    /** Waits for the list's first rows, then checks they show the texts. */
    private static void waitRows(View list, String... texts) throws Exception {
        // Only a non-empty first page is awaited; if those rows lack a text, the assertion fails
        // at once and prints every row text.
        waitFor(() -> adapter(list).getCount() > 0);
        assertTrue(rows(list).toString(), rows(list).containsAll(asList(texts)));
    }

    /** The row on screen that shows the text. */
    private static View row(View list, String text) {
        // Idling first lets the list lay out its children; only rows attached as children are
        // searched, unlike rows, which reads the whole adapter.
        ShadowLooper.idleMainLooper();
        AbsListView view = view(list);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (visibleTexts(view.getChildAt(i)).contains(text)) {
                return view.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + rows(list));
    }

    private static void clickRow(View list, String text) {
        View row = row(list, text);
        // The position comes from the list itself, so header rows are counted the way the list's
        // own click handling expects; the row id passed is 0.
        view(list).performItemClick(row, view(list).getPositionForView(row), 0);
    }

    private static CheckBox checkBox(View v) {
        // Searches depth first and returns the first CheckBox found, or null when the subtree has
        // none.
        if (v instanceof CheckBox) {
            return (CheckBox) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CheckBox c = checkBox(((ViewGroup) v).getChildAt(i));
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    private static boolean on(Activity switches, int id) {
        // A switch counts as on when its ImageView's drawable was created from R.mipmap.open; any
        // other image reads as off.
        return shadowOf(((ImageView) switches.findViewById(id)).getDrawable()).getCreatedFromResId() == R.mipmap.open;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_center)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The device's address book: contacts {id, name, phone}. */
    public static class AddressBook extends ContentProvider {
        /**
         * Static and shared by every test; use replaces it, and it starts empty, so a query with
         * no earlier call returns no contacts.
         */
        static String[][] contacts = {};

        static void use(String[]... rows) {
            contacts = rows;
            // Registering under the com.android.contacts authority routes the app's contact
            // queries to this provider instead of the system one.
            Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A path under /data/phones asks for one contact's numbers in a single data1 column;
            // any other path lists every contact as _id and display_name.
            boolean phones = uri.getPath().startsWith("/data/phones");
            MatrixCursor c = new MatrixCursor(phones ? new String[]{"data1"} : new String[]{"_id", "display_name"});
            for (String[] row : contacts) {
                if (!phones) {
                    c.addRow(new Object[]{row[0], row[1]});
                } else if (selection.endsWith("=" + row[0])) {
                    c.addRow(new Object[]{row[2]});
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void attentionTabListsFollowedOffersTagsAndUsers() throws Exception {
        Account me = user("我"), b = user("乙"), c = user("丙");
        Model m = gateway().model();
        // n is seq after the three users and tags the category and offer names made in this test.
        String n = "" + seq;
        int t1 = m.addSmallCategory("雪花白" + n, 1, 1, 1), t2 = m.addSmallCategory("黑金沙" + n, 2, 1, 1);
        m.follow(me.id, 1, m.addOffer(b.id, 1, t1, "福建", "甲货" + n));
        m.follow(me.id, 1, m.addOffer(c.id, 2, t2, "福建", "乙货" + n));
        // The extra picture argument gives this offer a picture, and its small category is then
        // cleared to 0, so it is followed while having no tag.
        int untagged = m.addOffer(b.id, 1, t1, "福建", "丙货" + n, "p.png");
        m.offer(untagged).smallCategoryId = 0;
        m.follow(me.id, 1, untagged);
        m.follow(me.id, 3, t1);
        m.follow(me.id, 3, t2);
        m.follow(me.id, 2, b.id);
        m.follow(me.id, 2, c.id);
        // Ten more followed users bring the total to twelve; only the first of them has an offer.
        for (int i = 0; i < 10; i++) {
            Account d = user("丁");
            if (i == 0) {
                m.addOffer(d.id, 1, t1, "福建", "丁货" + n);
            }
            m.follow(me.id, 2, d.id);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_attention).performClick();
        // Before anyone logs in, the attention tab starts LoginActivity and the current fragment
        // does not switch.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.currFragment instanceof AttentionFragment);

        login(me);
        main.findViewById(R.id.ll_attention).performClick();
        ShadowLooper.idleMainLooper();
        View[] lists = new View[3];
        // The attention fragment's three children are taken in order as offers, tags and users;
        // each holds its list under the ll_attention id.
        for (int i = 0; i < 3; i++) {
            lists[i] = ((AttentionFragment) main.currFragment).getChildFragmentManager().getFragments().get(i)
                    .getView().findViewById(R.id.ll_attention);
        }
        waitRows(lists[0], "甲货" + n, "乙货" + n);
        waitRows(lists[1], "#雪花白" + n, "#黑金沙" + n);
        // users two a row, ten a page: the two followed first come on the second page
        waitFor(() -> adapter(lists[2]).getCount() == 5);
        assertFalse(rows(lists[2]).contains(b.nickname));
        PullToRefreshListView users = (PullToRefreshListView) lists[2];
        assertEquals(PullToRefreshBase.Mode.BOTH, users.getMode());
        // The listener is read by reflection from the library's field, so the pull-up fires
        // directly without a drag gesture.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) f.get(users)).onPullUpToRefresh(users);
        // Twelve users two to a row: the first page of ten fills five rows, and the pull-up adds b
        // and c as a sixth.
        waitFor(() -> adapter(lists[2]).getCount() == 6);
        assertTrue(rows(lists[2]).containsAll(asList(b.nickname, c.nickname)));
        // reused cells: a user's offer with pictures shows its text after one without, and an
        // offer with pictures opens itself after one without
        View cell = adapter(lists[2]).getView(4, null, view(lists[2]));
        adapter(lists[2]).getView(5, cell, view(lists[2]));
        assertTrue(visibleTexts(cell).contains("丙货" + n));
        // Likewise, the offer cell from position 1 is reused for position 0, and the click on its
        // first item must carry that position's offer.
        cell = adapter(lists[0]).getView(1, null, view(lists[0]));
        adapter(lists[0]).getView(0, cell, view(lists[0]));
        cell.findViewById(R.id.svs_item_1).findViewById(R.id.rl_content_container).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("extra_stone_info").contains("丙货" + n));
        // Tapping tv_user moves the pager to index 2 and shows the user tab's underline.
        main.findViewById(R.id.tv_user).performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_user_selected).getVisibility());
    }

    @Test
    public void followingAUserShowsOnBothUsersLists() throws Exception {
        Account me = user("我"), b = user("乙"), c = user("丙");
        Model m = gateway().model();
        int t = m.addSmallCategory("白玉" + seq, 1, 1, 1);
        m.addOffer(b.id, 1, t, "福建", "一号" + seq, "p1.png");
        m.addOffer(b.id, 1, t, "福建", "二号" + seq, "p2.png");
        // c already follows b, so b's follower count starts at 1.
        m.follow(c.id, 2, b.id);
        login(me);
        final OtherUserActivity page;
        synchronized (gateway()) {
            page = open(OtherUserActivity.class, b);
            // a tap before his data has arrived does nothing
            page.findViewById(R.id.ll_attention_all).performClick();
        }
        waitRows(page.findViewById(R.id.ll_stones), "一号" + seq, "二号" + seq);
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_attention_num)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_attention).getVisibility());

        // This tap follows b; follows polls the model, and settle then lets the reply reach the
        // page before the cancel button is checked.
        page.findViewById(R.id.ll_attention_all).performClick();
        waitFor(() -> follows(me, b));
        settle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_attention_cancel).getVisibility());
        page.findViewById(R.id.ll_attention_user).performClick();
        // b's follower list now holds both me and c.
        AttentionMeActivity his = next(page, AttentionMeActivity.class);
        assertEquals("关注TA的用户", title(his));
        waitRows(his.findViewById(R.id.ll_attention), me.nickname, c.nickname);
        page.findViewById(R.id.ll_attention_tags).performClick();
        // The tags rows pass b's id on to the activities they open, rather than the logged-in
        // user's id.
        assertEquals("" + b.id, next(page, OtherAttentionTagsActivity.class).getIntent().getStringExtra("extra_user_id"));
        page.findViewById(R.id.ll_deploy_tags).performClick();
        assertEquals("" + b.id, next(page, MyTagsActivity.class).getIntent().getStringExtra("extra_user_id"));

        // Logged in as b, the personal tab's attention row opens b's own follower list, which has
        // a different title.
        login(b);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_personal).performClick();
        ShadowLooper.idleMainLooper();
        main.currFragment.getView().findViewById(R.id.ll_attention).performClick();
        AttentionMeActivity mine = next(main, AttentionMeActivity.class);
        assertEquals("关注我的用户", title(mine));
        waitRows(mine.findViewById(R.id.ll_attention), me.nickname, c.nickname);

        // Back as me on the same open page, the tap now unfollows, and the follow button shows
        // again.
        login(me);
        page.findViewById(R.id.ll_attention_all).performClick();
        waitFor(() -> !follows(me, b));
        settle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_attention).getVisibility());
    }

    @Test
    public void aFriendRequestIsAcceptedOnTheNewFriendsList() throws Exception {
        Account me = user("我"), b = user("乙"), c = user("丙");
        login(me);
        OtherUserActivity page = page(b);
        // The request leaves the friends area invisible, and a freshly opened page of b shows the
        // waiting text on its button.
        page.findViewById(R.id.btn_add_to_contact).performClick();
        waitFor(() -> "添加成功".equals(toast()));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ll_friends).getVisibility());
        assertEquals("等待验证", ((TextView) open(OtherUserActivity.class, b).findViewById(R.id.btn_add_to_contact)).getText());

        login(b);
        // The phone is written with a space and a dash, so 13708000003 becomes 137 0800-0003; c
        // must still be matched by that number and shown with the address-book name.
        AddressBook.use(new String[]{"7", "老丙", c.phone.substring(0, 3) + " " + c.phone.substring(3, 7) + "-" + c.phone.substring(7)});
        View list = Robolectric.buildActivity(NewFriendsActivity.class).setup().get().findViewById(R.id.lv_new_friends);
        // Six texts make two rows of three: nickname, source and button.
        waitFor(() -> rows(list).size() == 6);
        assertEquals(asList(me.nickname, "手动添加", "同意", c.nickname, "手机通讯录好友:老丙", "同意"), rows(list));
        // Accepting me's request makes me a friend on this phone, and the button then reads as
        // added.
        row(list, me.nickname).findViewById(R.id.btn_state).performClick();
        waitFor(() -> DataManager.getInstance().isFriend(me.id));
        assertEquals("已添加", ((TextView) row(list, me.nickname).findViewById(R.id.btn_state)).getText());
        // a request to a phone-book match waits, also when the list is opened again
        row(list, c.nickname).findViewById(R.id.btn_state).performClick();
        waitFor(() -> rows(list).contains("等待验证"));
        // A freshly built list must still show the request to c as waiting and put c's row first.
        View again = Robolectric.buildActivity(NewFriendsActivity.class).setup().get().findViewById(R.id.lv_new_friends);
        waitFor(() -> rows(again).size() == 6);
        assertEquals(asList(c.nickname, "手机通讯录好友:老丙", "等待验证"), rows(again).subList(0, 3));
        // Only me, the accepted friend, appears in contacts, under the W section letter; c is
        // still pending.
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        assertEquals(asList("W", me.nickname), rows(contacts.findViewById(R.id.country_lvcountry)));

        login(me);
        NewFriendsActivity requests = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        View mine = requests.findViewById(R.id.lv_new_friends);
        // As me, b's acceptance makes b a friend here; tapping b's row opens b's page with b's id.
        waitFor(() -> DataManager.getInstance().isFriend(b.id));
        assertEquals("已添加", ((TextView) row(mine, b.nickname).findViewById(R.id.btn_state)).getText());
        clickRow(mine, b.nickname);
        assertEquals("" + b.id, next(requests, OtherUserActivity.class).getIntent().getStringExtra("extra_user_id"));
    }

    @Test
    public void recommendedFriendsAreFriendsOfFriendsFirst() throws Exception {
        Account me = user("我"), b = user("乙"), c = user("丙"), d = user("丁");
        // me and b are friends, while c and d are friends of b only, which makes them friends of
        // friends of me.
        gateway().model().makeFriends(me.id, b.id);
        gateway().model().makeFriends(b.id, c.id);
        gateway().model().makeFriends(b.id, d.id);
        List<String> others = new ArrayList<String>();
        // Nineteen unrelated users plus c and d make twenty-one candidates once me and b are left
        // out, one more than a page, so the pull-up adds the last of them.
        for (int i = 0; i < 19; i++) {
            others.add(user("戊").nickname);
        }
        login(me);
        // An empty address book keeps phone-book matches out of the lists.
        AddressBook.use();
        NewFriendsActivity requests = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        requests.findViewById(R.id.ll_recommend).performClick();
        RecommendActivity recommend = next(requests, RecommendActivity.class);
        View list = recommend.findViewById(R.id.ll_attention);
        waitFor(() -> adapter(list).getCount() > 0);
        List<String> names = rows(list);
        // Blank texts from row views are dropped, so the first two entries are names.
        names.removeIf(t -> t.trim().isEmpty());
        assertEquals(asList(d.nickname, c.nickname), names.subList(0, 2));
        assertFalse(names.contains(b.nickname));
        clickRow(list, c.nickname);
        assertEquals("" + c.id, next(recommend, OtherUserActivity.class).getIntent().getStringExtra("extra_user_id"));
        // twenty a page: the first pull-up brings the last of them
        SearchTest.pullUpAddsAPage(recommend);
        assertTrue(rows(list).containsAll(others));
    }

    @Test
    public void privacySwitchesShowOnTheListsAfterAReload() throws Exception {
        Account me = user("我"), b = user("乙"), c = user("丙");
        // c is already under type 2 for me before login, so the settings list shows c alongside b
        // later.
        forbid(me, 2, c);
        login(me);
        OtherUserActivity page = page(b);
        page.findViewById(R.id.title_right).performClick();
        PermissionActivity switches = next(page, PermissionActivity.class);
        // All three switches start off for b.
        assertFalse(on(switches, R.id.btn_allow_other) || on(switches, R.id.btn_dont_look) || on(switches, R.id.btn_dont_accept));
        switches.findViewById(R.id.btn_allow_other).performClick();
        switches.findViewById(R.id.btn_dont_look).performClick();
        switches.findViewById(R.id.btn_dont_accept).performClick();
        // The accept switch puts b on the IM blacklist, while the other two add b under view
        // permission types 1 and 2.
        waitFor(() -> EMContactManager.getInstance().getBlackListUsernames().contains("" + b.id));
        waitFor(() -> forbidden(me, 1).contains(b.id) && forbidden(me, 2).contains(b.id));
        // the page reloads on the switches' broadcast; its title button then opens them switched on
        waitFor(() -> {
            // Each poll taps and takes the started intent, so intents from polls that failed never
            // pile up for next.
            page.findViewById(R.id.title_right).performClick();
            Intent i = shadowOf(page).getNextStartedActivity();
            return i.getBooleanExtra("extra_allow_other", false) && i.getBooleanExtra("extra_dont_look", false);
        });
        page.findViewById(R.id.title_right).performClick();
        switches = next(page, PermissionActivity.class);
        assertTrue(on(switches, R.id.btn_allow_other) && on(switches, R.id.btn_dont_look) && on(switches, R.id.btn_dont_accept));

        // The not-allowed list shows both b and c; the filter hides b, and clearing it brings b
        // back.
        PermissionNotAllowOtherActivity notAllowed = fromSettings(R.id.ll_dont_allow, PermissionNotAllowOtherActivity.class);
        assertEquals("不让TA看我的动态", title(notAllowed));
        View list = notAllowed.findViewById(R.id.country_lvcountry);
        waitFor(() -> rows(list).containsAll(asList(b.nickname, c.nickname)));
        EditText filter = (EditText) notAllowed.findViewById(R.id.filter_edit);
        filter.setText(c.nickname);
        assertFalse(rows(list).contains(b.nickname));
        filter.setText("");
        // Unchecking b and committing closes the screen and leaves only c under type 2.
        checkBox(row(list, b.nickname)).performClick();
        notAllowed.findViewById(R.id.title_right).performClick();
        waitFor(notAllowed::isFinishing);
        assertEquals(asList(c.id), forbidden(me, 2));

        PermissionDotSeeActivity notSeen = fromSettings(R.id.ll_dont_look, PermissionDotSeeActivity.class);
        View seen = notSeen.findViewById(R.id.country_lvcountry);
        // b is still listed under the other type, which this commit did not touch.
        waitFor(() -> rows(seen).contains(b.nickname));
    }

    @Test
    public void harmlessMistakesAreCaught() throws Exception {
        Account me = user("我"), b = user("乙"), c = user("丙");
        // c is a friend on the gateway side, so the request to c is answered as already made and
        // the friends area shows.
        gateway().model().makeFriends(me.id, c.id);
        // With b and c both under type 2, every row starts out checked.
        forbid(me, 2, b, c);
        login(me);
        // a friend request to someone this phone does not know is a friend yet
        OtherUserActivity page = page(c);
        page.findViewById(R.id.btn_add_to_contact).performClick();
        waitFor(() -> "已添加过对方为好友".equals(toast()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_friends).getVisibility());
        // typing before the list arrives, then committing with nothing unchecked, filtered or not
        PermissionNotAllowOtherActivity notAllowed;
        EditText filter;
        // Holding the gateway's monitor keeps the list from arriving, so the filter text is typed
        // before any rows exist.
        synchronized (gateway()) {
            notAllowed = fromSettings(R.id.ll_dont_allow, PermissionNotAllowOtherActivity.class);
            filter = (EditText) notAllowed.findViewById(R.id.filter_edit);
            filter.setText("乙");
        }
        View list = notAllowed.findViewById(R.id.country_lvcountry);
        waitFor(() -> rows(list).containsAll(asList(b.nickname, c.nickname)));
        filter.setText(c.nickname);
        assertFalse(rows(list).contains(b.nickname));
        // With nothing unchecked, committing while filtered or unfiltered only shows a toast and
        // leaves the screen open.
        notAllowed.findViewById(R.id.title_right).performClick();
        assertEquals("未提交任何数据", toast());
        filter.setText("");
        notAllowed.findViewById(R.id.title_right).performClick();
        assertEquals("未提交任何数据", toast());
        assertFalse(notAllowed.isFinishing());
    }
}
