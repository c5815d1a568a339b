/*
 * Tests the offer side of the app against the local GatewayServer: the homepage's category pager
 * and recommended companies, and category and regional offer lists with their filters. It also
 * covers the actions on an offer card (follow, chat, share, comment, label, mark, report), the
 * company page and the picture gallery. Each test seeds the server's Model directly, opens an
 * activity with Robolectric, and waits with waitFor until the list shows the seeded content. The
 * helpers read list data through the unwrapped adapter, find or bind an offer's row, click popup
 * items and texts, and look up what the server stored.
 */
package com.wx.jyh.stone;

import static com.wx.jyh.stone.GatewayTestSupport.gateway;
import static com.wx.jyh.stone.GatewayTestSupport.next;
import static com.wx.jyh.stone.GatewayTestSupport.visibleTexts;
import static com.wx.jyh.stone.GatewayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.wx.jyh.stone.activity.AttentionStoneInfoActivity;
import com.wx.jyh.stone.activity.CorporationActivity;
import com.wx.jyh.stone.activity.GalleryActivity;
import com.wx.jyh.stone.activity.LoginActivity;
import com.wx.jyh.stone.activity.MainActivity;
import com.wx.jyh.stone.activity.MarkActivity;
import com.wx.jyh.stone.activity.OtherUserActivity;
import com.wx.jyh.stone.activity.RegionActivity;
import com.wx.jyh.stone.activity.ReportActivity;
import com.wx.jyh.stone.activity.SaledActivity;
import com.wx.jyh.stone.activity.SearchActivity;
import com.wx.jyh.stone.activity.StoneDetailActivity;
import com.wx.jyh.stone.activity.StoneInfoActivity;
import com.wx.jyh.stone.activity.StoreHouseActivity;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.fragment.HomepageFragment;
import com.wx.jyh.stone.model.BigCategory;
import com.wx.jyh.stone.model.Discuss;
import com.wx.jyh.stone.model.LabelCategory;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.Recommend;
import com.wx.jyh.stone.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gateway.Account;
import gateway.Model;

/** Jobs 9-22: homepage, offer lists and filters, the offer card's actions, company page, gallery, report. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    /**
     * Every account in this class is created with PW, and login() copies it into the stored User.
     */
    private static final String PW = "cGFzcw==";

    @Before
    public void setUp() throws Exception {
        GatewayTestSupport.newGateway();
        GatewayTestSupport.resetApp();
    }

    private static Account login(Account a) {
        // Gson maps the account's JSON onto User by field name, so the stored user carries the
        // gateway's id and nickname.
        User u = new Gson().fromJson(a.toJson(), User.class);
        u.userPassword = PW;
        DataManager.getInstance().setToken(gateway().issueToken(a));
        DataManager.getInstance().setUser(u);
        return a;
    }

    /** The catalogue as MainActivity saves it from versionCheck. */
    private static void catalogue() {
        // Tests that open offer lists call this first, so DataManager holds the same categories
        // the server uses. The homepage test leaves loading to MainActivity, and the regional test
        // calls it only after its first check.
        Gson gson = new Gson();
        DataManager.getInstance().saveBigCategories(gson.<ArrayList<BigCategory>>fromJson(
                gateway().catalogue().bigCategoryList, new TypeToken<ArrayList<BigCategory>>() {}.getType()));
        DataManager.getInstance().saveLabelCategories(gson.<ArrayList<LabelCategory>>fromJson(
                gateway().catalogue().labelCategoryList, new TypeToken<ArrayList<LabelCategory>>() {}.getType()));
    }

    private static int tag(String name) {
        // Returns the new small category's id, which is used as an offer's tag; the trailing 1, 0,
        // 0 are the same for every tag in this class.
        return gateway().model().addSmallCategory(name, 1, 0, 0);
    }

    private static ListAdapter adapter(PullToRefreshListView list) {
        // The pull-to-refresh list adds its own header rows, so its ListView wraps the app's
        // adapter in a HeaderViewListAdapter. Unwrapping gives item positions without the headers,
        // and the cast holds only while that wrapper is present.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /** The offers the list holds, by content. */
    private static ArrayList<String> contents(PullToRefreshListView list) {
        ArrayList<String> r = new ArrayList<String>();
        ListAdapter a = adapter(list);
        for (int i = 0; i < a.getCount(); i++) {
            // Used only on offer lists, where every item is an Offer.
            r.add(((Offer) a.getItem(i)).offerContent);
        }
        return r;
    }

    /** The row of the list for the offer with that content: the one on screen, else one bound as the list binds it. */
    private static View row(PullToRefreshListView list, String content) {
        ListView shown = list.getRefreshableView();
        // An attached row is returned first, so later assertions read the view that is actually on
        // screen.
        for (int i = 0; i < shown.getChildCount(); i++) {
            TextView title = (TextView) shown.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && content.equals(title.getText().toString())) {
                return shown.getChildAt(i);
            }
        }
        ListAdapter a = adapter(list);
        for (int i = 0; i < a.getCount(); i++) {
            if (content.equals(((Offer) a.getItem(i)).offerContent)) {
                // With no convertView, the adapter builds a new row for that position. That row is
                // not one of the list's children, but its buttons come from the adapter's own
                // binding.
                return a.getView(i, null, list.getRefreshableView());
            }
        }
        throw new AssertionError("no offer " + content + " in " + contents(list));
    }

    private static void pick(int position) {
        // Acts on the application's most recently shown popup window, so it must follow directly
        // after the click that opens the filter popup.
        PopupWindow popup = shadowOf(GatewayTestSupport.app()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        // The row view is null and the position doubles as the id, so this works only for item
        // listeners that read the position or id.
        items.performItemClick(null, position, position);
    }

    /** Clicks the view that handles clicks on the text. */
    private static void clickText(View root, String text) {
        // Every matching TextView is clicked, not only the first, because the walk goes on through
        // all branches. From a match it climbs parents until one has click listeners, so a label
        // inside a clickable row clicks the row.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners()) {
                v = (View) v.getParent();
            }
            v.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Clicks the shown view of that id (the gallery's own title bar hides the activity's). */
    private static boolean clickShown(View root, int id) {
        // Clicks the first shown view with that id in depth-first order and returns its
        // performClick result, which is true when it had a listener; returns false when no such
        // view is shown.
        if (root.getId() == id && root.isShown()) {
            return root.performClick();
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (clickShown(((android.view.ViewGroup) root).getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View pageOf(View pager, String text) {
        // Searches only the pages the pager has attached as children, matching on each page's
        // visible texts; throws an AssertionError naming the text when none matches.
        for (int i = 0; i < ((android.view.ViewGroup) pager).getChildCount(); i++) {
            View page = ((android.view.ViewGroup) pager).getChildAt(i);
            if (visibleTexts(page).contains(text)) {
                return page;
            }
        }
        throw new AssertionError(text);
    }

    private static PullToRefreshListView openCategory(int category, final String content) throws Exception {
        // Each call builds a new StoneInfoActivity, so two calls give two separate lists of the
        // same category.
        StoneInfoActivity info = Robolectric.buildActivity(StoneInfoActivity.class,
                new Intent().putExtra("extra_stone_type", 1).putExtra("extra_value", category)).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) info.findViewById(R.id.ll_stones);
        // Returns only once the content is among the loaded offers, meaning the list's first page
        // has arrived.
        waitFor(() -> contents(list).contains(content));
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Model.Interest following(int userId, int offerId) {
        // Finds the server's record of userId following offerId (interest type 1) while holding
        // the GatewayServer's monitor. null means there is no such follow, which lets waitFor see
        // an unfollow reach the server.
        synchronized (gateway()) {
            for (Model.Interest i : gateway().model().interests) {
                if (i.userId == userId && i.type == 1 && i.objectId == offerId) {
                    return i;
                }
            }
            return null;
        }
    }

    private static Model.Discuss comment(String text) {
        synchronized (gateway()) {
            // Returns the first stored discuss with exactly that text, or null until the app's
            // request has reached the server.
            for (Model.Discuss d : gateway().model().discusses) {
                if (text.equals(d.detail)) {
                    return d;
                }
            }
            return null;
        }
    }

    @Test
    public void homepageShowsCategoriesAndPagesOfRecommendedCompanies() throws Exception {
        Account owner = gateway().addUser("13905000901", PW, "鑫石材厂");
        int home = gateway().model().addCorporationHome(owner.id, "鑫石材", "logo9.png", "photo9.png");
        // One company home with 18 recommends, ordered -100 to -83, gives more than one page at 16
        // to a page.
        for (int i = 0; i < 18; i++) {
            gateway().model().addRecommend(1, 0, null, home, -100 + i);
        }
        for (int i = 0; i < 5; i++) {
            // Removing index 10 five times drops five consecutive entries, leaving the ten
            // categories the pager checks below rely on.
            gateway().catalogue().bigCategoryList.remove(10);
        }
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.ll_homepage);
        final View pager = main.findViewById(R.id.pager);
        // The list has at least four rows once the first 16 recommends are in at four to a row,
        // and the pager has an adapter once the categories are loaded.
        waitFor(() -> adapter(list).getCount() >= 4 && ((android.support.v4.view.ViewPager) pager).getAdapter() != null);
        // Ten categories plus 全部 fill two pages.
        assertEquals(2, ((android.support.v4.view.ViewPager) pager).getAdapter().getCount());

        // 16 a page, 4 a row; the next page fills a fifth row half way
        ((HomepageFragment) main.currFragment).onPullUpToRefresh(null);
        waitFor(() -> adapter(list).getCount() >= 5);
        Recommend[] fifth = (Recommend[]) adapter(list).getItem(4);
        // Recommends come in ascending order: the first page holds -100 to -85, and the second
        // page only -84 and -83. Those two fill slots 0 and 1 of the fifth row, leaving slot 2
        // empty.
        assertEquals(-83, fifth[1].recommendOrder);
        assertNull(fifth[2]);
        // a later page with fewer items than the row's empty slots fills what it brings
        for (int i = 0; i < 15; i++) {
            // With 18 + 15 = 33 recommends and 16 to a page, the third page brings only the 33rd.
            // It goes into slot 2 of the fifth row, and slot 3 stays empty.
            gateway().model().addRecommend(1, 0, null, home, i);
        }
        ((HomepageFragment) main.currFragment).onPullUpToRefresh(null);
        // fifth is the same row array the adapter fills in place, so the lambda sees the new slot
        // without reading the adapter again.
        waitFor(() -> fifth[2] != null);
        assertNull(fifth[3]);

        // A detached row 0 is bound here; its second picture opens the company page with the
        // home's id and name.
        adapter(list).getView(0, null, list.getRefreshableView()).findViewById(R.id.iv_pic_2).performClick();
        Intent corp = shadowOf(main).getNextStartedActivity();
        assertEquals(CorporationActivity.class.getName(), corp.getComponent().getClassName());
        assertEquals(home, corp.getIntExtra("extra_corporation_id", 0));
        assertEquals("鑫石材", corp.getStringExtra("extra_corporation_name"));

        ((android.support.v4.view.ViewPager) pager).setCurrentItem(1);
        // setCurrentItem(1) runs first so the page is attached for pageOf. btn_item_2 on the page
        // showing 花岗岩 opens StoneInfoActivity with extra_value 2.
        pageOf(pager, "花岗岩").findViewById(R.id.btn_item_2).performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(StoneInfoActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(2, category.getIntExtra("extra_value", -1));
        // ten categories: the second page holds two, then 全部 in its last slot
        assertEquals(Arrays.asList("文化石", "鹅卵石", "全部"), visibleTexts(pageOf(pager, "全部")));
        // 全部 sits in btn_item_8 of the page that shows it, and opens the list with extra_value 0.
        pageOf(pager, "全部").findViewById(R.id.btn_item_8).performClick();
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("extra_value", -1));
        // No user is stored after resetApp, so the bell among these links opens LoginActivity.
        int[] links = {R.id.rl_location, R.id.et_search, R.id.ll_store_house, R.id.rl_push_message};
        Class<?>[] screens = {RegionActivity.class, SearchActivity.class, StoreHouseActivity.class, LoginActivity.class};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void categoryOffersAreFilteredByRegionAndColour() throws Exception {
        catalogue();
        Account owner = gateway().addUser("13905001001", PW, "福石");
        Model m = gateway().model();
        int t = tag("雪花白10");
        // Only 十号甲 gets colour 2. 十号乙 differs by region and 十号丙 by type, so each filter below
        // removes a known offer.
        int a = m.addOffer(owner.id, 1, t, "福建", "十号甲");
        m.offer(a).color = 2;
        m.addOffer(owner.id, 1, t, "北京", "十号乙");
        m.addOffer(owner.id, 2, t, "福建", "十号丙");
        // The recommend for the owner's company home fills the header tile above the title row,
        // and that tile opens the company page.
        m.addRecommend(2, 1, null, m.addCorporationHome(owner.id, "福石材", "logo10.png", "photo10.png"), -100);
        StoneInfoActivity info = Robolectric.buildActivity(StoneInfoActivity.class,
                new Intent().putExtra("extra_stone_type", 1).putExtra("extra_value", 1)).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) info.findViewById(R.id.ll_stones);
        waitFor(() -> contents(list).contains("十号甲"));
        assertTrue(contents(list).contains("十号乙"));
        assertFalse(contents(list).contains("十号丙"));
        assertEquals("大理石", ((TextView) info.findViewById(R.id.tv_filter_type)).getText().toString());
        final View tile = ((View) info.findViewById(R.id.ll_title).getParent()).findViewById(R.id.iv_pic_1);
        // The click waits until the tile carries its tag, that is until the recommend has been
        // bound to it.
        waitFor(() -> tile.getTag() != null);
        tile.performClick();
        assertEquals("福石材", shadowOf(info).getNextStartedActivity().getStringExtra("extra_corporation_name"));

        info.findViewById(R.id.title_right).performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_filter_bar).getVisibility());
        info.findViewById(R.id.ll_filter_region).performClick();
        // Item 13 of the region popup is the one then shown as 福建, so 十号乙 in 北京 drops out.
        pick(13);
        waitFor(() -> !contents(list).contains("十号乙"));
        assertTrue(contents(list).contains("十号甲"));
        assertEquals("福建", ((TextView) info.findViewById(R.id.tv_filter_region)).getText().toString());

        info.findViewById(R.id.ll_filter_color).performClick();
        // Colour item 3 removes 十号甲, whose colour is 2, and item 2 brings it back.
        pick(3);
        waitFor(() -> !contents(list).contains("十号甲"));
        info.findViewById(R.id.ll_filter_color).performClick();
        pick(2);
        waitFor(() -> contents(list).contains("十号甲"));
    }

    @Test
    public void aRegionalMarketListsThatRegionsOffers() throws Exception {
        // before the category list is loaded, 分类 offers the built-in names
        RegionActivity region = Robolectric.buildActivity(RegionActivity.class).setup().get();
        // The same RegionActivity is used again below, after the catalogue has been saved.
        region.findViewById(R.id.tv_hot_xinjiang).performClick();
        StoneInfoActivity info = next(region, StoneInfoActivity.class);
        info.findViewById(R.id.title_right).performClick();
        info.findViewById(R.id.ll_filter_type).performClick();
        ListView names = (ListView) shadowOf(GatewayTestSupport.app()).getLatestPopupWindow().getContentView();
        assertEquals("大理石", names.getAdapter().getItem(1));

        catalogue();
        Account owner = gateway().addUser("13905001101", PW, "新疆石");
        int t = tag("天山红11");
        gateway().model().addOffer(owner.id, 2, t, "新疆", "十一号甲");
        gateway().model().addOffer(owner.id, 2, t, "江苏", "十一号丙");
        for (int i = 0; i < 10; i++) {
            // The ten type-3 offers in 新疆 are added after 十一号甲. The first page has 十一号乙9 but not
            // the older 十一号甲, which only the pull-up brings. 十一号丙 in 江苏 never appears.
            gateway().model().addOffer(owner.id, 3, t, "新疆", "十一号乙" + i);
        }
        region.findViewById(R.id.tv_hot_xinjiang).performClick();
        info = next(region, StoneInfoActivity.class);
        final PullToRefreshListView list = (PullToRefreshListView) info.findViewById(R.id.ll_stones);
        waitFor(() -> contents(list).contains("十一号乙9"));
        assertFalse(contents(list).contains("十一号甲"));
        // Calling onPullUpToRefresh directly loads the next page into the same list.
        info.onPullUpToRefresh(list);
        waitFor(() -> contents(list).contains("十一号甲"));
        assertFalse(contents(list).contains("十一号丙"));
        assertEquals("新疆", ((TextView) info.findViewById(R.id.title_center)).getText().toString());

        // a category chosen in the filter bar, and cleared by closing the bar
        info.findViewById(R.id.title_right).performClick();
        info.findViewById(R.id.ll_filter_type).performClick();
        // Type item 2 removes the type-3 offers. Closing the bar with title_right drops the type
        // filter again, and the label returns to 分类.
        pick(2);
        waitFor(() -> !contents(list).contains("十一号乙9"));
        info.findViewById(R.id.title_right).performClick();
        waitFor(() -> contents(list).contains("十一号乙9"));
        assertEquals("分类", ((TextView) info.findViewById(R.id.tv_filter_type)).getText().toString());
    }

    @Test
    public void followingAnOfferCountsAndShowsAfterAReload() throws Exception {
        catalogue();
        Account owner = gateway().addUser("13905001201", PW, "关注主");
        Account me = login(gateway().addUser("13905001202", PW, "关注者"));
        int t = tag("黑金沙12");
        int id = gateway().model().addOffer(owner.id, 1, t, "福建", "十二号甲");
        int second = gateway().model().addOffer(owner.id, 1, t, "福建", "十二号乙");
        gateway().model().follow(gateway().addUser("13905001203", PW, "先关注").id, 1, id);
        PullToRefreshListView list = openCategory(1, "十二号甲");
        final View card = row(list, "十二号甲");
        // One follower is seeded from another account, so the count starts at 1.
        assertEquals("1人关注", text(card, R.id.tv_gz));
        card.findViewById(R.id.tv_attention).performClick();
        // The count is read right after the click without waiting, while the button's 取消 is waited
        // for.
        assertEquals("2人关注", text(card, R.id.tv_gz));
        waitFor(() -> "取消".equals(text(card, R.id.tv_attention)));
        assertNotNull(following(me.id, id));

        // A second list of the same category shows the follow as loaded from the server.
        PullToRefreshListView other = openCategory(1, "十二号甲");
        final View again = row(other, "十二号甲");
        assertEquals("取消", text(again, R.id.tv_attention));
        assertEquals("2人关注", text(again, R.id.tv_gz));
        again.findViewById(R.id.tv_attention).performClick();
        // The unfollow made from the second list is checked on the server and on the button
        // together.
        waitFor(() -> following(me.id, id) == null && "关注".equals(text(again, R.id.tv_attention)));
        assertEquals("1人关注", text(again, R.id.tv_gz));
        // This row of the first list is taken before 十二号乙 is followed below, and it shows 关注.
        View stale = row(list, "十二号乙");
        assertEquals("关注", text(stale, R.id.tv_attention));

        // followed from the other list, then once more from this one: the app's message, no crash
        row(other, "十二号乙").findViewById(R.id.tv_attention).performClick();
        waitFor(() -> following(me.id, second) != null);
        // Following 十二号乙 again from the first list, which still shows 关注, ends in the toast 已关注过.
        stale.findViewById(R.id.tv_attention).performClick();
        waitFor(() -> "已关注过".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chatWithTheOwnerOpensWithOrWithoutAScreenshot() throws Exception {
        catalogue();
        Account owner = gateway().addUser("13905001301", PW, "聊天主");
        login(gateway().addUser("13905001302", PW, "聊天者"));
        gateway().model().addOffer(owner.id, 1, tag("芝麻灰13"), "福建", "十三号甲");
        PullToRefreshListView list = openCategory(1, "十三号甲");
        StoneInfoActivity info = (StoneInfoActivity) list.getContext();
        View card = row(list, "十三号甲");
        card.findViewById(R.id.tv_talk).performClick();
        // ll_cancel in the screenshot dialog opens the chat with no picPath; ll_ok below opens it
        // with a saved screenshot.
        ShadowDialog.getLatestDialog().findViewById(com.wx.xframework.R.id.ll_cancel).performClick();
        // The chat starts asynchronously after the dialog, so peek waits without consuming the
        // intent read next.
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent chat = shadowOf(info).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("" + owner.id, chat.getStringExtra("userId"));
        assertNull(chat.getStringExtra("picPath"));

        card.findViewById(R.id.tv_talk).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.wx.xframework.R.id.ll_ok).performClick();
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        String pic = shadowOf(info).getNextStartedActivity().getStringExtra("picPath");
        // The screenshot is written under Config.cacheDir with the chatWitPic prefix, and must
        // exist on disk when the chat starts.
        assertTrue(pic, pic.startsWith(Config.cacheDir + "/chatWitPic") && new File(pic).exists());
    }

    @Test
    public void sharingAnOfferPostsItsLink() throws Exception {
        catalogue();
        Account owner = gateway().addUser("13905001401", PW, "分享主");
        login(gateway().addUser("13905001402", PW, "分享者"));
        int id = gateway().model().addOffer(owner.id, 1, tag("山西黑14"), "山西", "十四号甲");
        PullToRefreshListView list = openCategory(1, "十四号甲");
        row(list, "十四号甲").findViewById(R.id.iv_share).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The share text names the offer's tag and the owner's nickname.
        assertTrue(visibleTexts(sheet).contains("你还在四处寻找“山西黑14”吗？快到“分享主”这里来看看。"));
        clickText(sheet, "微信好友");
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        List<SocializeEntity> shared = UMServiceFactory.getUMSocialService("com.umeng.share").getShareHistory();
        SocializeEntity last = shared.get(shared.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, last.getPlatform());
        // The target link ends with t=1 and v set to the offer's id.
        assertTrue(last.getTargetUrl().endsWith("t=1&v=" + id));
        // an offer whose tag is gone is shared as 石材
        int untagged = gateway().model().addOffer(owner.id, 1, tag("山西黑14乙"), "山西", "十四号乙");
        // Setting the tag id to 0 in the model after creating the offer leaves the offer with no
        // tag name.
        gateway().model().offer(untagged).smallCategoryId = 0;
        row(openCategory(1, "十四号乙"), "十四号乙").findViewById(R.id.iv_share).performClick();
        sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(visibleTexts(sheet).contains("你还在四处寻找“石材”吗？快到“分享主”这里来看看。"));
    }

    @Test
    public void commentsAndRepliesAreSentAndShownAfterAReload() throws Exception {
        catalogue();
        Account owner = gateway().addUser("13905001501", PW, "评论主");
        Account other = gateway().addUser("13905001502", PW, "先评论");
        Account me = login(gateway().addUser("13905001503", PW, "评论者"));
        int id = gateway().model().addOffer(owner.id, 1, tag("浪花白15"), "福建", "十五号甲");
        gateway().model().addDiscuss(id, other.id, "有现货吗");
        PullToRefreshListView list = openCategory(1, "十五号甲");
        StoneInfoActivity info = (StoneInfoActivity) list.getContext();
        View card = row(list, "十五号甲");
        card.findViewById(R.id.tv_comment).performClick();
        TextView input = (TextView) info.findViewById(R.id.et_comment_content);
        // The first click on the card's comment button shows the bar with the add-comment hint.
        assertEquals("添加评论", input.getHint().toString());
        info.findViewById(R.id.btn_comment_commit).performClick();
        // An empty comment is refused with a toast, which is read without waiting.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        input.setText("多少钱一方");
        info.findViewById(R.id.btn_comment_commit).performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, info.findViewById(R.id.rl_comment_bar).getVisibility());
        assertEquals(me.id, comment("多少钱一方").userId);

        list = openCategory(1, "十五号甲");
        info = (StoneInfoActivity) list.getContext();
        input = (TextView) info.findViewById(R.id.et_comment_content);
        card = row(list, "十五号甲");
        // After the reload the card shows two comments, newest first: the one just sent in
        // tv_comment_1 and the seeded one in tv_comment_2.
        assertEquals("查看全部2条评论", text(card, R.id.tv_view_comment));
        assertEquals("评论者:多少钱一方", text(card, R.id.tv_comment_1));
        card.findViewById(R.id.tv_comment_2).performClick();
        // Tapping a shown comment makes the next one a reply to its author, and the server stores
        // that author as answerUserId.
        assertEquals("回复:先评论", input.getHint().toString());
        input.setText("我也想问");
        info.findViewById(R.id.btn_comment_commit).performClick();
        waitFor(() -> comment("我也想问") != null);
        assertEquals(other.id, comment("我也想问").answerUserId);
    }

    @Test
    public void theDetailPagesAllCommentsAndRepliesToOne() throws Exception {
        catalogue();
        Account owner = gateway().addUser("13905001601", PW, "详情主");
        login(gateway().addUser("13905001602", PW, "看详情"));
        int id = gateway().model().addOffer(owner.id, 1, tag("金线米黄16"), "福建", "十六号甲");
        for (int i = 1; i <= 12; i++) {
            // Phones run from 13905001611 to 13905001622 and nicknames from 评1 to 评12, each
            // writing one comment in that order.
            Account u = gateway().addUser("139050016" + (10 + i), PW, "评" + i);
            gateway().model().addDiscuss(id, u.id, "第" + i + "条");
        }
        PullToRefreshListView list = openCategory(1, "十六号甲");
        row(list, "十六号甲").findViewById(R.id.tv_view_comment).performClick();
        StoneDetailActivity detail = next((StoneInfoActivity) list.getContext(), StoneDetailActivity.class);
        final PullToRefreshListView comments = (PullToRefreshListView) detail.findViewById(R.id.ll_stone_detail);
        // The first page holds ten comments, newest first, so 第12条 leads. The pull-up adds the
        // last two, ending with 第1条 at item 11.
        waitFor(() -> adapter(comments).getCount() == 10);
        assertEquals("第12条", ((Discuss) adapter(comments).getItem(0)).discussDetail);
        detail.onPullUpToRefresh(comments);
        waitFor(() -> adapter(comments).getCount() == 12);
        assertEquals("第1条", ((Discuss) adapter(comments).getItem(11)).discussDetail);

        // List position 3 is the reply target 评11, which is adapter item 1, so the two positions
        // are offset by two here.
        comments.getRefreshableView().performItemClick(null, 3, 3);
        TextView input = (TextView) detail.findViewById(R.id.et_comment_content);
        assertEquals("回复:评11", input.getHint().toString());
        input.setText("几号发货");
        detail.findViewById(R.id.btn_comment_commit).performClick();
        // The new comment is read at the top of the list without waiting; the toast after it
        // confirms the server's answer.
        assertEquals("几号发货", ((Discuss) adapter(comments).getItem(0)).discussDetail);
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // 评11's phone is 139050016 + (10 + 11) = 13905001621, so the reply points at that account.
        assertEquals(gateway().userByPhone("13905001621").id, comment("几号发货").answerUserId);
    }

    @Test
    public void theOwnerMarksAnOfferSoldAndLabelsAnother() throws Exception {
        catalogue();
        Account me = login(gateway().addUser("13905001701", PW, "卖家17"));
        int t = tag("中国黑17");
        int sold = gateway().model().addOffer(me.id, 1, t, "福建", "十七号甲");
        int labelled = gateway().model().addOffer(me.id, 1, t, "福建", "十七号乙");
        PullToRefreshListView list = openCategory(1, "十七号甲");
        final View card = row(list, "十七号甲");
        // The owner's own card has no follow button.
        assertEquals(View.GONE, card.findViewById(R.id.tv_attention).getVisibility());
        card.findViewById(R.id.tv_state).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Both 已售 and 特价 are chosen before 确定 sends them together.
        clickText(dialog, "已售");
        clickText(dialog, "特价");
        clickText(dialog, "确定");
        waitFor(() -> card.findViewById(R.id.iv_sold).getVisibility() == View.VISIBLE
                && card.findViewById(R.id.status_1).getVisibility() == View.VISIBLE);
        // off becomes 1 for the sold offer, and its first label id is 2, the one 特价 gave.
        assertEquals(1, gateway().model().offer(sold).off);
        assertEquals(2, gateway().model().offer(sold).labels.get(0).labelId);

        row(list, "十七号乙").findViewById(R.id.tv_state).performClick();
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(dialog, "现货");
        clickText(dialog, "确定");
        waitFor(() -> gateway().model().offer(labelled).labels.size() == 1);
        list = openCategory(1, "十七号乙");
        // A sold offer is no longer listed in its category.
        assertFalse(contents(list).contains("十七号甲"));
        final View again = row(list, "十七号乙");
        assertEquals(View.VISIBLE, again.findViewById(R.id.status_1).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.iv_sold).getVisibility());
        again.findViewById(R.id.tv_state).performClick();
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Choosing 现货 again on an offer that already has that label removes it, on the server and
        // on the card.
        clickText(dialog, "现货");
        clickText(dialog, "确定");
        waitFor(() -> gateway().model().offer(labelled).labels.isEmpty()
                && again.findViewById(R.id.status_1).getVisibility() == View.GONE);

        // 已成交, from the personal tab, lists the sold offer and takes a comment on it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_personal).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.ll_deal).performClick();
        SaledActivity saled = next(main, SaledActivity.class);
        final PullToRefreshListView deals = (PullToRefreshListView) saled.findViewById(R.id.ll_stones);
        waitFor(() -> contents(deals).contains("十七号甲"));
        row(deals, "十七号甲").findViewById(R.id.tv_comment).performClick();
        ((TextView) saled.findViewById(R.id.et_comment_content)).setText("已发货");
        // On this screen the comment is sent with tv_send, and once accepted the row shows it as
        // nickname:text.
        saled.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sold, comment("已发货").offerId);
        assertTrue(visibleTexts(deals).contains("卖家17:已发货"));
    }

    @Test
    public void theOwnerMarksADetailOnAPhoto() throws Exception {
        catalogue();
        Account me = login(gateway().addUser("13905001801", PW, "卖家18"));
        int id = gateway().model().addOffer(me.id, 1, tag("爵士白18"), "福建", "十八号甲", "mark18a.jpg", "mark18b.jpg");
        PullToRefreshListView list = openCategory(1, "十八号甲");
        row(list, "十八号甲").findViewById(R.id.tv_mark).performClick();
        final MarkActivity mark = next((StoneInfoActivity) list.getContext(), MarkActivity.class);
        View layout = mark.findViewById(R.id.ml_mark_layout);
        // A single ACTION_UP at (40, 40), with zero down and event times, places a marker point
        // and opens the comment bar.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 40, 0));
        assertEquals(View.VISIBLE, mark.findViewById(R.id.rl_comment_bar).getVisibility());
        ((TextView) mark.findViewById(R.id.et_comment_content)).setText("右下角有裂");
        mark.findViewById(R.id.btn_comment_commit).performClick();
        ShadowLooper.idleMainLooper();
        // title_right saves the markers, and the screen finishes after the 修改成功 toast.
        mark.findViewById(R.id.title_right).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && mark.isFinishing());
        Model.Img img = gateway().model().offer(id).images.get(0);
        assertEquals("右下角有裂", img.markers.get(0).detail);
        // The marker goes to the first image only.
        assertTrue(gateway().model().offer(id).images.get(1).markers.isEmpty());
        Offer shown = (Offer) adapter(openCategory(1, "十八号甲")).getItem(0);
        // A freshly opened list carries the marker in the Offer's markerList.
        assertEquals("右下角有裂", shown.markerList.get(0).markerDetail);
    }

    @Test
    public void theCompanyPageListsItsOwnersOffersAndTakesComments() throws Exception {
        catalogue();
        Account owner = gateway().addUser("13905001901", PW, "公司主");
        login(gateway().addUser("13905001902", PW, "看公司"));
        int t = tag("蒙古黑19");
        gateway().model().addOffer(owner.id, 1, t, "福建", "十九号甲");
        int second = gateway().model().addOffer(owner.id, 2, t, "福建", "十九号乙");
        gateway().model().addOffer(gateway().addUser("13905001903", PW, "别家").id, 1, t, "福建", "十九号丙");
        int home = gateway().model().addCorporationHome(owner.id, "蒙古黑石业", "logo19.png", "photo19.png");
        CorporationActivity corp = Robolectric.buildActivity(CorporationActivity.class, new Intent()
                .putExtra("extra_corporation_id", home).putExtra("extra_corporation_name", "蒙古黑石业")).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) corp.findViewById(R.id.ll_corporation);
        // Only the owner's two offers are listed, of either type and newest first; 十九号丙 from
        // another account is not.
        waitFor(() -> contents(list).size() == 2);
        assertEquals(Arrays.asList("十九号乙", "十九号甲"), contents(list));
        assertEquals("蒙古黑石业", text(corp.getWindow().getDecorView(), R.id.title_center));

        row(list, "十九号乙").findViewById(R.id.tv_comment).performClick();
        View bar = corp.findViewById(R.id.rl_comment_bar);
        ((TextView) bar.findViewById(R.id.et_comment_content)).setText("能送货吗");
        // In this comment bar, the send action is tv_view_comment.
        bar.findViewById(R.id.tv_view_comment).performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(second, comment("能送货吗").offerId);
    }

    @Test
    public void theGalleryDeletesAndDownloadsPictures() throws Exception {
        Intent urls = new Intent().putExtra("EXTRA_URLS", new CharSequence[]{
                "http://images.example/g20a.jpg", "http://images.example/g20b.jpg", "http://images.example/g20c.jpg"});
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(urls).putExtra("EXTRA_TYPE", 1).putExtra("EXTRA_POSTION", 1)).setup().get();
        View screen = gallery.getWindow().getDecorView();
        // EXTRA_POSTION 1 opens the gallery on the second of three pictures, and type 1 shows no
        // download button.
        assertTrue(visibleTexts(screen).contains("2/3"));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_download).getVisibility());
        // In this mode title_right removes the current picture: three become two, and the counter
        // reads 1/2.
        assertTrue(clickShown(screen, R.id.title_right));
        assertTrue(visibleTexts(screen).contains("1/2"));
        assertTrue(clickShown(screen, R.id.title_left));
        // Leaving with title_left hands back the remaining addresses, the first and third, as the
        // result.
        CharSequence[] left = shadowOf(gallery).getResultIntent().getCharSequenceArrayExtra("EXTRA_URLS");
        assertEquals(Arrays.asList("http://images.example/g20a.jpg", "http://images.example/g20c.jpg"), Arrays.asList(left));

        // an offer card's second picture opens the gallery there, with 保存图片 until it is saved
        catalogue();
        byte[] picture = "picture-20".getBytes();
        // The server holds bytes only for g20b.jpg, the picture that is downloaded below.
        gateway().putUpload("g20b.jpg", picture);
        gateway().model().addOffer(gateway().addUser("13905002001", PW, "图主").id, 1, tag("汉白玉20"), "福建", "二十号甲", "g20a.jpg", "g20b.jpg");
        PullToRefreshListView list = openCategory(1, "二十号甲");
        View card = row(list, "二十号甲");
        card.findViewById(R.id.iv_pic_2).performClick();
        card.findViewById(R.id.iv_pic).performClick();
        GalleryActivity download = next((StoneInfoActivity) list.getContext(), GalleryActivity.class);
        final View button = download.findViewById(R.id.btn_download);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The button hides once the file is saved, and a second opening of the same picture shows
        // it hidden too.
        waitFor(() -> button.getVisibility() == View.GONE);
        File saved = null;
        // saved ends as the last entry, in listFiles order, whose name starts with stone.
        for (File f : new File(Config.downloadDir).listFiles()) {
            saved = f.getName().startsWith("stone") ? f : saved;
        }
        assertTrue(Arrays.equals(picture, Files.readAllBytes(saved.toPath())));
        card.findViewById(R.id.iv_pic).performClick();
        download = next((StoneInfoActivity) list.getContext(), GalleryActivity.class);
        assertEquals(View.GONE, download.findViewById(R.id.btn_download).getVisibility());

        // a local picture beside one the server lacks: that download fails, is told, and its dialog closes
        GalleryActivity missing = Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("extra_is_need_download", true)
                .putExtra("EXTRA_URLS", new CharSequence[]{"/sdcard/DCIM/a.jpg", "http://images.example/g20x.jpg"}).putExtra("EXTRA_POSTION", 1)).setup().get();
        // This gallery shows a local path and an address the server has no file for, opened at the
        // latter with the download button shown.
        missing.findViewById(R.id.btn_download).performClick();
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The progress view is gone again after the failure.
        assertEquals(View.GONE, missing.findViewById(com.wx.xframework.R.id.process_view).getVisibility());
    }

    @Test
    public void whoFollowsAnOfferIsListedNewestFirst() throws Exception {
        catalogue();
        Account owner = gateway().addUser("13905002101", PW, "被关注");
        int id = gateway().model().addOffer(owner.id, 1, tag("丰镇黑21"), "福建", "二十一号甲");
        Account first = gateway().addUser("13905002102", PW, "关注一");
        Account second = gateway().addUser("13905002103", PW, "关注二");
        gateway().model().follow(first.id, 1, id);
        gateway().model().follow(second.id, 1, id);
        PullToRefreshListView list = openCategory(1, "二十一号甲");
        row(list, "二十一号甲").findViewById(R.id.tv_detail).performClick();
        AttentionStoneInfoActivity followers = next((StoneInfoActivity) list.getContext(), AttentionStoneInfoActivity.class);
        final PullToRefreshListView users = (PullToRefreshListView) followers.findViewById(R.id.ll_attention);
        waitFor(() -> adapter(users).getCount() == 2);
        // Followers are listed newest first, so the later 关注二 is item 0.
        assertEquals("关注二", ((User) adapter(users).getItem(0)).userNickname);
        // List position 2 is item 1 here, the first follower, and the started OtherUserActivity
        // gets that account's id.
        users.getRefreshableView().performItemClick(null, 2, 2);
        Intent other = shadowOf(followers).getNextStartedActivity();
        assertEquals(OtherUserActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("" + first.id, other.getStringExtra("extra_user_id"));
    }

    @Test
    public void aReportNeedsAReasonAndNamesTheOffersOwner() throws Exception {
        Account owner = gateway().addUser("13905002201", PW, "被举报");
        Account me = login(gateway().addUser("13905002202", PW, "举报人"));
        catalogue();
        int id = gateway().model().addOffer(owner.id, 1, tag("假货22"), "福建", "二十二号甲");
        PullToRefreshListView list = openCategory(1, "二十二号甲");
        row(list, "二十二号甲").findViewById(R.id.iv_share).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        final ReportActivity report = next((StoneInfoActivity) list.getContext(), ReportActivity.class);
        // Committing without a reason only shows a toast.
        report.findViewById(R.id.commitBtn).performClick();
        assertEquals("请选择举报条件", ShadowToast.getTextOfLatestToast());
        // ll3 picks reason 3, which the server stores as reportType "3", with the offer's id as a
        // string.
        report.findViewById(R.id.ll3).performClick();
        assertEquals(View.VISIBLE, report.findViewById(R.id.report_iv3).getVisibility());
        report.findViewById(R.id.commitBtn).performClick();
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()) && report.isFinishing());
        // The report just made is the last in the model's list. It names the reporter, the offer's
        // owner as defendant, and the offer id.
        Model.Report r = gateway().model().reports.get(gateway().model().reports.size() - 1);
        assertEquals(me.id, r.reporterId);
        assertEquals(owner.id, r.defendantId);
        assertEquals("" + id, r.objectId);
        assertEquals("3", r.reportType);
    }
}
