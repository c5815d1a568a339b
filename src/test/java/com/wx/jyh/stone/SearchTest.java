/*
 * Robolectric tests cover keyword search, the full tag list of a big category, the storehouse with
 * its filters and letter sidebar, tag pages with following and friend tabs, a user's posted tags,
 * and paging on pull-up across many lists, all against the gateway fake. Each test starts from a
 * fresh gateway and app. user() only creates an account, and login() also makes it the session in
 * DataManager. pullUp scrolls a list to its end, drags it up as a finger would and waits for the
 * request to finish. pullUpAddsAPage then requires more rows. The retry tests make one page
 * request fail with networkDown or rejectNext and check that the next pull-up asks for that page
 * again.
 */
package com.wx.jyh.stone;

import static com.wx.jyh.stone.GatewayTestSupport.app;
import static com.wx.jyh.stone.GatewayTestSupport.gateway;
import static com.wx.jyh.stone.GatewayTestSupport.next;
import static com.wx.jyh.stone.GatewayTestSupport.visibleTexts;
import static com.wx.jyh.stone.GatewayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wx.jyh.stone.activity.AtentionLabelActivity;
import com.wx.jyh.stone.activity.CategorySearchActivity;
import com.wx.jyh.stone.activity.CorporationActivity;
import com.wx.jyh.stone.activity.FZSendLabelActivity;
import com.wx.jyh.stone.activity.LoginActivity;
import com.wx.jyh.stone.activity.MainActivity;
import com.wx.jyh.stone.activity.MyTagsActivity;
import com.wx.jyh.stone.activity.OtherAttentionTagsActivity;
import com.wx.jyh.stone.activity.OtherUserActivity;
import com.wx.jyh.stone.activity.PushMsgActivity;
import com.wx.jyh.stone.activity.SaledActivity;
import com.wx.jyh.stone.activity.SearchActivity;
import com.wx.jyh.stone.activity.StoneDetailActivity;
import com.wx.jyh.stone.activity.StoreHouseActivity;
import com.wx.jyh.stone.activity.TagAttentionActivity;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.SmallCategory;
import com.wx.jyh.stone.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import gateway.Account;
import gateway.Model;

/** Issue 7: search, categories, storehouse and tag pages (jobs 28-32, 34-36). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Numbers the phone accounts and is never reset between tests; for example, seq 12 gives
     * "13777000012". Nicknames are not made unique here, unlike in ProfileTest.
     */
    private static int seq;

    @Before
    public void setUp() throws Exception {
        GatewayTestSupport.newGateway();
        GatewayTestSupport.resetApp();
    }

    private static Account user(String nick) {
        return gateway().addUser("1377700" + String.format("%04d", ++seq), "MTIzNDU2", nick);
    }

    /**
     * Same session setup as in ProfileTest: the account's JSON becomes the app's User, the
     * password is copied explicitly, and a gateway token goes into DataManager.
     */
    private static Account login(String nick) {
        Account a = user(nick);
        User u = new Gson().fromJson(a.toJson(), User.class);
        u.userPassword = a.password;
        DataManager.getInstance().setUser(u);
        DataManager.getInstance().setToken(gateway().issueToken(a));
        return a;
    }

    private static List<String> texts(Activity a) {
        return visibleTexts(a.getWindow().getDecorView());
    }

    /**
     * Needs one visible text to equal the argument exactly, so a label such as "0\n关注" must be
     * matched in full, newline included.
     */
    private static void waitText(final Activity a, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(a).contains(text);
            }
        });
    }

    /** The StoneViewSmall showing that text. */
    private static View cellOf(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!(view instanceof com.wx.jyh.stone.ui.widget.StoneViewSmall)) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = cellOf(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TagAttentionActivity tagPage(int tagId, String name) {
        // Only the id and name are set; the tag page receives the category as JSON in
        // EXTRA_SMALL_CATEGORY.
        SmallCategory c = new SmallCategory();
        c.smallCategoryId = tagId;
        c.smallCategoryName = name;
        return Robolectric.buildActivity(TagAttentionActivity.class,
                new Intent().putExtra(TagAttentionActivity.EXTRA_SMALL_CATEGORY, new Gson().toJson(c))).setup().get();
    }

    private static SearchActivity search(String keyword) throws Exception {
        // Typing the keyword is what starts the search. The tag, user and need results arrive
        // separately, so the helper waits until all three fields are set.
        final SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) s.findViewById(R.id.et_search)).setText(keyword);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return s.tagResult != null && s.userResult != null && s.needResult != null;
            }
        });
        return s;
    }

    @Test
    public void searchFindsTheTagsUsersAndOffersOfTheKeyword() throws Exception {
        // The offer "现货大板" has no keyword in its text and is found through its tag "雪峰白". "雪峰灰荒料"
        // sits in another tag and is found by its own text. Tag results show the big category with
        // its count and the tag with a "#" prefix.
        Account a = user("雪峰石业");
        int tag = gateway().model().addSmallCategory("雪峰白", 1, 1, 1);
        gateway().model().addOffer(a.id, 1, tag, "福建", "现货大板");
        gateway().model().addOffer(a.id, 1, gateway().model().addSmallCategory("海浪灰", 2, 3, 1), "福建", "雪峰灰荒料");
        SearchActivity s = search("雪峰");
        List<String> tags = texts(s);
        assertTrue(tags.toString(), tags.contains("大理石(1)") && tags.contains("#雪峰白") && tags.contains("现货大板"));
        s.findViewById(R.id.tv_user).performClick();
        waitText(s, "雪峰石业");
        s.findViewById(R.id.tv_need).performClick();
        waitText(s, "雪峰灰荒料");
        assertTrue(texts(s).contains("现货大板"));
    }

    @Test
    public void moreListsEveryTagOfThatBigCategory() throws Exception {
        for (String n : new String[]{"云海甲", "云海乙", "云海丙", "云海丁"}) {
            gateway().model().addSmallCategory(n, 1, 1, 1);
        }
        SearchActivity s = search("云海");
        // Four matching tags exist, but the search page shows three. Three occurrences of "#云海"
        // split the text into four pieces, hence the minus one.
        assertEquals(3, texts(s).toString().split("#云海").length - 1);
        s.findViewById(R.id.tv_more).performClick();
        CategorySearchActivity more = next(s, CategorySearchActivity.class);
        waitText(more, "#云海甲");
        assertTrue(texts(more).containsAll(java.util.Arrays.asList("大理石(4)", "#云海乙", "#云海丙", "#云海丁")));
        // a pull-up past the last page, then more tags: the next pull-up asks that page again
        pullUp(more);
        for (int i = 0; i < 21; i++) {
            gateway().model().addSmallCategory("云海" + i, 1, 1, 1);
        }
        pullUpAddsAPage(more);
    }

    /** The tag names in a storehouse list, in order. */
    private static List<String> stoneNames(ListView list) {
        // Storehouse rows are arrays of several SmallCategory cells; null cells pad the last row
        // and are skipped. Rows of other types are ignored.
        List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof SmallCategory[]) {
                for (SmallCategory c : (SmallCategory[]) row) {
                    if (c != null) {
                        names.add(c.smallCategoryName);
                    }
                }
            }
        }
        return names;
    }

    @Test
    public void storeHouseFiltersByBigCategoryAndJumpsToALetter() throws Exception {
        // Thirteen tags in big category 13, in list order; only "墨玉" gets colour 2, so the colour
        // filter must leave it alone.
        final List<String> names = java.util.Arrays.asList("安溪红", "白麻", "彩虹石", "丹东绿", "鄂西金", "福鼎黑",
                "古典灰", "海沧白", "金沙黑", "孔雀绿", "蓝晶", "墨玉", "紫罗红");
        for (String n : names) {
            gateway().model().addSmallCategory(n, 13, n.equals("墨玉") ? 2 : 1, 1);
        }
        // offline at the first start, 石材库 opens before any catalogue is saved
        GatewayTestSupport.networkDown(true);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        offline.findViewById(R.id.ll_store_house).performClick();
        next(offline, StoreHouseActivity.class);
        GatewayTestSupport.networkDown(false);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second MainActivity built online loads the catalogue. The storehouse is opened only
        // once the textures are in DataManager.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !DataManager.getInstance().getSmallCategoryTextures().isEmpty();
            }
        });
        main.findViewById(R.id.ll_store_house).performClick();
        StoreHouseActivity house = next(main, StoreHouseActivity.class);
        final ListView list = ((PullToRefreshListView) house.findViewById(R.id.ll_stones)).getRefreshableView();
        // "爵士白" was not added by this test, so the unfiltered list is awaited through a tag
        // present in the gateway's starting data.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stoneNames(list).contains("爵士白");
            }
        });
        house.findViewById(R.id.tv_filter_type).performClick();
        ListView popup = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        // Item 13 of the type popup is the big category labelled "异形石材"; filtering must then list
        // exactly the thirteen names, in order.
        popup.performItemClick(null, 13, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stoneNames(list).equals(names);
            }
        });
        assertEquals("异形石材", ((TextView) house.findViewById(R.id.tv_filter_type)).getText().toString());

        View sideBar = house.findViewById(R.id.sidebar);
        // The touch lands 8.5 slot heights from the top, in the middle of the ninth of 27 equal
        // slots, with the slot height truncated by integer division. The list must then scroll so
        // that its first row starts at "海沧白".
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() / 27 * 8.5f, 0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getFirstVisiblePosition() > 1;
            }
        });
        assertEquals("海沧白", ((TextView) list.getChildAt(0).findViewById(R.id.textView_1)).getText().toString());

        house.findViewById(R.id.tv_filter_color).performClick();
        ((ListView) shadowOf(app()).getLatestPopupWindow().getContentView()).performItemClick(null, 2, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stoneNames(list).equals(java.util.Arrays.asList("墨玉"));
            }
        });
        assertEquals("黑色", ((TextView) house.findViewById(R.id.tv_filter_color)).getText().toString());

        // logged out, the tag page's 发布 and 关注 ask for the login
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.iv_pic_1).performClick();
        TagAttentionActivity tag = next(house, TagAttentionActivity.class);
        waitText(tag, "0\n关注");
        for (int button : new int[]{R.id.btn_deploy, R.id.btn_attention}) {
            tag.findViewById(button).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(tag).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(texts(tag).containsAll(java.util.Arrays.asList("0\n关注", "关注")));
    }

    private static boolean following(int userId, int tagId) {
        // Reads interests under the gateway's lock, the same lock the other model readers here
        // take.
        synchronized (gateway()) {
            for (Model.Interest i : gateway().model().interests) {
                if (i.userId == userId && i.type == Model.FOLLOW_TAG && i.objectId == tagId) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void aFollowedTagShowsOnItsFollowerListAndInTheFollowersTags() throws Exception {
        // A recommend linked to the seller's corporation home fills the tag page's first picture.
        // Its tag is set once the picture loads, and clicking it must open that corporation.
        final Account me = login("关注者甲");
        Account seller = user("卖家乙");
        int tag = gateway().model().addSmallCategory("蓝钻麻", 2, 7, 2);
        gateway().model().addOffer(seller.id, 2, tag, "福建", "蓝钻麻荒料");
        gateway().model().addOffer(seller.id, 2, tag, "广东", "蓝钻麻大板");
        int home = gateway().model().addCorporationHome(seller.id, "乙石材", "logo.png", "photo.png");
        gateway().model().addRecommend(3, tag, "", home, 1);
        TagAttentionActivity page = tagPage(tag, "蓝钻麻");
        waitText(page, "蓝钻麻荒料");
        assertTrue(texts(page).containsAll(java.util.Arrays.asList("#蓝钻麻", "蓝钻麻大板", "0\n关注", "关注")));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.iv_pic_1).getTag() != null;
            }
        });
        page.findViewById(R.id.iv_pic_1).performClick();
        assertEquals(home, shadowOf(page).getNextStartedActivity().getIntExtra(CorporationActivity.EXTRA_CORPORATION_ID, 0));

        // The follow count and the label change on the click, before the gateway has stored the
        // follow, so the stored interest is awaited separately.
        page.findViewById(R.id.btn_attention).performClick();
        assertTrue(texts(page).containsAll(java.util.Arrays.asList("1\n关注", "已关注")));
        final int tagId = tag;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return following(me.id, tagId);
            }
        });
        page.findViewById(R.id.tv_attention_count).performClick();
        waitText(next(page, AtentionLabelActivity.class), "关注者甲");

        // Logged in as another user, the first user's page must list the followed tag.
        login("访客丙");
        OtherUserActivity other = Robolectric.buildActivity(OtherUserActivity.class,
                new Intent().putExtra("extra_user_id", me.id + "")).setup().get();
        other.findViewById(R.id.ll_attention_tags).performClick();
        waitText(next(other, OtherAttentionTagsActivity.class), "#蓝钻麻");
    }

    @Test
    public void tagPageFriendTabAndUnfollow() throws Exception {
        // Only the friend's offer may remain on the friends' tab. The stranger's offer must vanish
        // and stay gone after the region picker is cancelled and the list is refreshed.
        Account me = login("看客丁");
        Account friend = user("好友戊"), stranger = user("路人己");
        gateway().model().makeFriends(me.id, friend.id);
        final int tag = gateway().model().addSmallCategory("英国棕", 2, 8, 2);
        gateway().model().addOffer(friend.id, 2, tag, "福建", "好友的英国棕");
        gateway().model().addOffer(stranger.id, 2, tag, "福建", "路人的英国棕");
        gateway().model().follow(me.id, Model.FOLLOW_TAG, tag);
        final TagAttentionActivity page = tagPage(tag, "英国棕");
        waitText(page, "路人的英国棕");
        assertTrue(texts(page).containsAll(java.util.Arrays.asList("好友的英国棕", "1\n关注", "已关注")));
        page.findViewById(R.id.btn_friend_needs).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !texts(page).contains("路人的英国棕");
            }
        });
        assertTrue(texts(page).contains("好友的英国棕"));
        // 推荐需求 with its region picker cancelled stays on the friends' tab
        page.findViewById(R.id.btn_recommend_needs).performClick();
        // Cancelling the picker returns a null intent.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        PullToRefreshListView list = shownList(page.getWindow().getDecorView());
        list.setRefreshing();
        waitFor(() -> !list.isRefreshing());
        assertFalse(texts(page).contains("路人的英国棕"));

        final int meId = me.id;
        // Unfollowing updates the count and label on the click; the stored interest is then
        // awaited until it is removed.
        page.findViewById(R.id.btn_attention).performClick();
        assertTrue(texts(page).containsAll(java.util.Arrays.asList("0\n关注", "关注")));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !following(meId, tag);
            }
        });

    }

    @Test
    public void aUsersPostedTagsOpenHisOffersInThatTag() throws Exception {
        // The posted-tags page lists both of the poster's tags with his offer and a supply count
        // of "供求 1". The tag's own screen shows only his offers in that tag. Its name row opens
        // the public tag page, which shows everyone's offers.
        login("访客庚");
        Account poster = user("发布者辛");
        int tag = gateway().model().addSmallCategory("黑金沙", 2, 2, 2);
        gateway().model().addOffer(poster.id, 2, tag, "福建", "黑金沙板材");
        gateway().model().addOffer(poster.id, 2, gateway().model().addSmallCategory("山西黑", 2, 2, 1), "山西", "山西黑荒料");
        gateway().model().addOffer(user("别人壬").id, 2, tag, "福建", "别人的黑金沙");
        OtherUserActivity other = Robolectric.buildActivity(OtherUserActivity.class,
                new Intent().putExtra("extra_user_id", poster.id + "")).setup().get();
        other.findViewById(R.id.ll_deploy_tags).performClick();
        MyTagsActivity tags = next(other, MyTagsActivity.class);
        waitText(tags, "#黑金沙");
        assertTrue(texts(tags).containsAll(java.util.Arrays.asList("发布的标签", "#山西黑", "黑金沙板材", "供求 1")));

        cellOf(tags.getWindow().getDecorView(), "#黑金沙").findViewById(R.id.rl_content_container).performClick();
        FZSendLabelActivity mine = next(tags, FZSendLabelActivity.class);
        waitText(mine, "黑金沙板材");
        assertFalse(texts(mine).contains("别人的黑金沙"));
        assertFalse(texts(mine).contains("山西黑荒料"));
        mine.findViewById(R.id.ll_sigle_category_name).performClick();
        waitText(next(mine, TagAttentionActivity.class), "别人的黑金沙");
    }

    /** The list the screen shows. */
    private static PullToRefreshListView shownList(View v) {
        // Returns the first shown PullToRefreshListView found depth-first; isShown skips lists on
        // hidden tabs. Returns null when none is shown.
        if (v instanceof PullToRefreshListView && v.isShown()) {
            return (PullToRefreshListView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            PullToRefreshListView list = shownList(((android.view.ViewGroup) v).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Waits for the shown list's first page, drags it up from its end as a finger does and waits for more rows. */
    static void pullUpAddsAPage(Activity screen) throws Exception {
        // Compares against the row count taken before the drag, so at least one new row must
        // arrive.
        int count = pullUp(screen);
        ListView rows = shownList(screen.getWindow().getDecorView()).getRefreshableView();
        waitFor(() -> rows.getCount() > count);
    }

    /** Waits for the shown list's page, drags it up from its end as a finger does and waits for the answer; gives the rows before. */
    static int pullUp(Activity screen) throws Exception {
        // Waits for rows beyond the headers and footers, for no refresh in progress, and for 300
        // ms since the call. It then scrolls to the end in up to 500 steps of 100 px. The drag
        // goes down one pixel above the bottom edge, moves up 40, then 50, then to the top, and
        // lifts. That must start a refresh, which is awaited to its end before the earlier count
        // is returned.
        ShadowLooper.idleMainLooper();
        PullToRefreshListView list = shownList(screen.getWindow().getDecorView());
        ListView rows = list.getRefreshableView();
        long settled = System.currentTimeMillis() + 300;
        waitFor(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount()
                && !list.isRefreshing() && System.currentTimeMillis() > settled);
        int count = rows.getCount();
        for (int i = 0; i < 500 && rows.canScrollList(1); i++) {
            rows.scrollListBy(100);
        }
        float x = list.getWidth() / 2f, y = list.getHeight() - 1;
        // Each pair is an action and a y position; x stays at the middle of the list.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y - 40},
                {MotionEvent.ACTION_MOVE, y - 50}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) e[0], x, e[1], 0));
        }
        assertTrue(list.isRefreshing());
        waitFor(() -> !list.isRefreshing());
        return count;
    }

    @Test
    public void everyListPagesOnAPullUp() throws Exception {
        // The data fills more than one page of every list: 25 tags, 11 offers on sale in 11 tags,
        // 11 sold offers in the first tag and 11 comments. After the loop, offer is the last offer
        // added, a sold one, so the comments go on it. Seventeen recommends point at the user's
        // corporation home. The pull-ups then run on the home screen, the corporation, the
        // comments, the sold list, the posted tags and one tag's offers, and on the search
        // results.
        Account me = login("翻页者");
        Model m = gateway().model();
        int[] tags = new int[25];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = m.addSmallCategory("翠" + i, 1, 1, 1);
        }
        // eleven offers on sale in eleven tags, eleven sold in the first tag, eleven comments on the last
        int offer = 0;
        for (int i = 0; i < 22; i++) {
            offer = m.addOffer(me.id, 1, tags[i < 11 ? i : 0], "福建", "翠货" + i);
            // Offers 0 to 10 stay on sale and offers 11 to 21 are marked sold.
            m.offer(offer).off = i < 11 ? 0 : 1;
        }
        for (int i = 0; i < 11; i++) {
            m.addDiscuss(offer, me.id, "评论" + i);
        }
        int home = m.addCorporationHome(me.id, "翠石材", "logo.png", "photo.png");
        for (int i = 0; i < 17; i++) {
            m.addRecommend(1, 0, "", home, i);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pullUpAddsAPage(main);
        main.findViewById(R.id.iv_pic_1).performClick();
        pullUpAddsAPage(next(main, CorporationActivity.class));

        main.findViewById(R.id.ll_personal).performClick();
        waitText(main, "翠货21");
        View personal = main.currFragment.getView();
        personal.findViewById(R.id.tv_view_comment).performClick();
        pullUpAddsAPage(next(main, StoneDetailActivity.class));
        personal.findViewById(R.id.ll_deal).performClick();
        pullUpAddsAPage(next(main, SaledActivity.class));
        personal.findViewById(R.id.ll_tags).performClick();
        MyTagsActivity mine = next(main, MyTagsActivity.class);
        waitText(mine, "#翠0");
        cellOf(mine.getWindow().getDecorView(), "#翠0").findViewById(R.id.rl_content_container).performClick();
        pullUpAddsAPage(next(mine, FZSendLabelActivity.class));
        pullUpAddsAPage(mine);
        pullUpAddsAPage(main);

        SearchActivity s = search("翠");
        s.findViewById(R.id.tv_need).performClick();
        pullUpAddsAPage(s);
        s.findViewById(R.id.tv_tag).performClick();
        s.findViewById(R.id.tv_more).performClick();
        pullUpAddsAPage(next(s, CategorySearchActivity.class));
    }

    @Test
    public void aFailedPullUpAsksForThatPageAgain() throws Exception {
        // Eleven offers and eleven messages are one more than a page each, and the catalogue is
        // topped up to at least 21 tags. A skipped page would therefore add nothing. The first
        // pull-up on each list fails, either from a network failure or from a rejected answer with
        // code "102" to that request, and the following pull-up must add rows.
        Account me = login("重试者");
        int tag = gateway().model().addSmallCategory("重试红", 1, 1, 1);
        // one more than a page each, so a skipped page shows nothing
        for (int i = 0; i < 11; i++) {
            gateway().model().addOffer(me.id, 1, tag, "福建", "重试货" + i);
            gateway().model().pushMessage(me.id, 0, 200, "提醒" + i);
        }
        while (gateway().model().smallCategories.size() < 21) {
            gateway().model().addSmallCategory("重试" + gateway().model().smallCategories.size(), 1, 1, 1);
        }
        // a network that fails under the tag page, then refused answers on the messages and the storehouse
        TagAttentionActivity page = tagPage(tag, "重试红");
        waitText(page, "重试货10");
        GatewayTestSupport.networkDown(true);
        pullUp(page);
        GatewayTestSupport.networkDown(false);
        pullUpAddsAPage(page);
        Activity push = Robolectric.buildActivity(PushMsgActivity.class).setup().get();
        waitText(push, "提醒10");
        GatewayTestSupport.rejectNext("messageList", "102");
        pullUp(push);
        pullUpAddsAPage(push);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !DataManager.getInstance().getSmallCategoryTextures().isEmpty());
        main.findViewById(R.id.ll_store_house).performClick();
        Activity house = next(main, StoreHouseActivity.class);
        ListView houseRows = ((PullToRefreshListView) house.findViewById(R.id.ll_stones)).getRefreshableView();
        // Waits until the storehouse's first 20 names are listed before the rejected pull-up.
        waitFor(() -> stoneNames(houseRows).size() == 20);
        GatewayTestSupport.rejectNext("getStoneRepertoryList", "102");
        pullUp(house);
        pullUpAddsAPage(house);
    }

    @Test
    public void anEmptyKeywordOrCommentSendsNothing() throws Exception {
        // Re-entering the same keyword after clearing the box must not search again. The result
        // string must be the very same object, after 300 ms of real time and 300 ms of looper time
        // for any delayed search. An empty comment is refused with a toast; a typed one must be
        // stored on the offer.
        Account me = login("评论者癸");
        int tag = gateway().model().addSmallCategory("金碧辉煌", 1, 4, 4);
        final int offer = gateway().model().addOffer(me.id, 1, tag, "福建", "金碧辉煌大板");

        SearchActivity s = search("金碧");
        EditText box = (EditText) s.findViewById(R.id.et_search);
        String found = s.tagResult;
        box.setText("");
        box.setText("金碧");
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertSame(found, s.tagResult);
        assertEquals("金碧", s.keyword);
        assertTrue(texts(s).contains("#金碧辉煌"));

        SmallCategory c = new SmallCategory();
        c.smallCategoryId = tag;
        c.smallCategoryName = "金碧辉煌";
        final FZSendLabelActivity f = Robolectric.buildActivity(FZSendLabelActivity.class, new Intent()
                .putExtra(FZSendLabelActivity.EXTRA_VIEW_USER_ID, me.id + "")
                .putExtra(FZSendLabelActivity.EXTRA_SMALL_CATEGORY, new Gson().toJson(c))).setup().get();
        waitText(f, "金碧辉煌大板");
        f.findViewById(R.id.tv_comment).performClick();
        assertEquals(View.VISIBLE, f.findViewById(R.id.rl_comment_bar).getVisibility());
        f.findViewById(R.id.btn_send_comment).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.et_comment_content)).setText("还有货吗");
        f.findViewById(R.id.btn_send_comment).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                synchronized (gateway()) {
                    for (Model.Discuss d : gateway().model().discusses) {
                        if (d.offerId == offer && "还有货吗".equals(d.detail)) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        });
    }
}
