/*
 * Robolectric tests that drive the offer-publishing screens against an in-process gateway and then
 * check what the gateway stored. Each test composes an offer in DeployActivity, using the photo
 * pickers and clippers, region, tag, colour and mentions. It then previews, marks and publishes,
 * and queries the gateway as the user or a friend. setUp builds a fresh gateway and app, registers
 * the publishing user and puts that user and a gateway-issued token in DataManager, which every
 * test depends on. Helpers find views by text, pop started intents, forward a finished child's
 * result to its parent, and bundle the multi-step mark and publish sequences, whose steps must run
 * in the order shown.
 */
package com.wx.jyh.stone;

import static com.wx.jyh.stone.GatewayTestSupport.gateway;
import static com.wx.jyh.stone.GatewayTestSupport.next;
import static com.wx.jyh.stone.GatewayTestSupport.visibleTexts;
import static com.wx.jyh.stone.GatewayTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.wx.jyh.stone.activity.ChooseAddrActivity;
import com.wx.jyh.stone.activity.ChooseColorActivity;
import com.wx.jyh.stone.activity.CreateCategoryaActivity;
import com.wx.jyh.stone.activity.DeployActivity;
import com.wx.jyh.stone.activity.GalleryActivity;
import com.wx.jyh.stone.activity.MainActivity;
import com.wx.jyh.stone.activity.MarkActivity;
import com.wx.jyh.stone.activity.PreviewActivity;
import com.wx.jyh.stone.activity.SearchCategoryActivity;
import com.wx.jyh.stone.activity.StoneDetailActivity;
import com.wx.jyh.stone.activity.StoneInfoActivity;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.contact.ContactActivity;
import com.wx.jyh.stone.model.BigCategory;
import com.wx.jyh.stone.model.LabelCategory;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.SmallCategory;
import com.wx.jyh.stone.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import gateway.Account;

@RunWith(RobolectricTestRunner.class)
public class DeployTest {

    /**
     * Seeded from nanoTime modulo 1,000,000 and incremented on every use, so phone numbers and
     * category-name suffixes differ between accounts and runs. A value of 123457 gives the phone
     * 13500123457.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));
    /**
     * The publishing account. Tests compare offer user ids with its id and query the gateway as
     * this account.
     */
    private Account me;

    @Before
    public void setUp() throws Exception {
        // A new gateway comes first, because the account and the token below are created through
        // it.
        GatewayTestSupport.newGateway();
        GatewayTestSupport.resetApp();
        me = account("发布者");
        // nextIsRefusedWithoutTextOrPhotoRegionOrTag blanks this and stores the user again before
        // it expects the region refusal.
        me.province = "福建";
        DataManager.getInstance().setUser(user(me));
        // The token comes from the same gateway that owns the account, so the app's calls run as
        // this user.
        DataManager.getInstance().setToken(gateway().issueToken(me));
    }

    private static Account account(String nickname) {
        // The prefix "135" plus eight zero-padded digits gives an 11-digit phone number that is
        // unique per call.
        return gateway().addUser("135" + String.format("%08d", PHONES.incrementAndGet()), "MTIz", nickname);
    }

    private static User user(Account a) {
        // Builds the app-side User by parsing the account's JSON with Gson.
        User u = new Gson().fromJson(a.toJson(), User.class);
        // The password is copied from the account after parsing rather than taken from the JSON.
        u.userPassword = a.password;
        return u;
    }

    /** A real small JPEG in the cache dir. */
    private static File jpeg(String name) throws Exception {
        // Files share the cache dir by name, so writing the same name again overwrites the earlier
        // image.
        File f = new File(GatewayTestSupport.app().getCacheDir(), name);
        // An 8x8 all-black RGB image encoded as JPEG, so image decoding and uploads receive real
        // bytes.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** Clicks the first text view with that text under the view. */
    private static void click(View root, String text) {
        // The assertion message is the searched text, so a failure names the missing label.
        View v = find(root, text);
        assertNotNull(text, v);
        v.performClick();
    }

    /**
     * Depth-first, pre-order search for an exact text match. Any TextView subclass such as a
     * Button or EditText can match, and the result is null when nothing matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickInDialog(String text) {
        // Uses only the latest dialog, so it must be called after the click that opens that
        // dialog.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Hands the finished child's result to the parent that started it. */
    private static void back(Activity parent, Activity child) {
        // The child must already have finished. Its start intent is passed as the request so
        // Robolectric can match it to the parent's request code.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static Intent started(Activity from, String className) {
        // getNextStartedActivity removes the intent from the queue, so each call consumes one
        // start.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        // Explicit intents are compared by class name and implicit ones by action, for example
        // ACTION_IMAGE_CAPTURE.
        assertEquals(className, i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        return i;
    }

    @Test
    public void composeAnOfferWithPhotosRegionAndMentions() throws Exception {
        // Installed before any photo is taken in this test.
        GatewayTestSupport.installMediaScanner();
        Account friend = account("石友");
        // The friend becomes row 0 of the contact list used for the mention below.
        DataManager.getInstance().addFriend(user(friend));
        // The small category is registered in the gateway under big category 2. Setting
        // bigCategoryId lets the screen join it with the 花岗岩 entry saved next, giving the tag text
        // 花岗岩白麻.
        SmallCategory tag = SmallCategory.create("白麻", gateway().model().addSmallCategory("白麻", 2, 0, 0));
        tag.bigCategoryId = 2;
        DataManager.getInstance().saveBigCategories(new ArrayList<>(Arrays.asList(BigCategory.create("花岗岩", 2))));
        DeployActivity deploy = Robolectric.buildActivity(DeployActivity.class,
                new Intent().putExtra(DeployActivity.EXTRA_SMALL_CATEGORY, new Gson().toJson(tag))).setup().get();
        assertEquals("花岗岩白麻", ((TextView) deploy.findViewById(R.id.tv_tag_text)).getText().toString());
        ((EditText) deploy.findViewById(R.id.et_content)).setText("新到白麻荒料");

        // camera, then the square clip
        deploy.findViewById(R.id.iv_pic_1).performClick();
        // The dialog offered by the empty first slot: take a photo.
        clickInDialog("拍照");
        Intent capture = started(deploy, MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture result carries no data. The app then starts the square clipper with a path
        // under Config.cacheDir.
        shadowOf(deploy).receiveResult(capture, Activity.RESULT_OK, null);
        Intent clip = started(deploy, "com.wx.xframework.SquareClipActivity");
        assertTrue(clip.getStringExtra("extra_pic_path").startsWith(Config.cacheDir));
        // The clipper returns the path of a real JPEG, which then fills slot 1.
        shadowOf(deploy).receiveResult(clip, Activity.RESULT_OK,
                new Intent().putExtra("IMAGE_CLIP_EXTRA_PATH", jpeg("a.jpg").getPath()));

        // album (two more), then the multi clip
        deploy.findViewById(R.id.iv_pic_2).performClick();
        clickInDialog("从相册选择");
        Intent pick = started(deploy, "com.wx.xframework.PicturePickActivity");
        // With one photo already added, the picker is told that one is selected.
        assertEquals(1, pick.getIntExtra("ACTION_PARAM_SELECTED_NUM", -1));
        // The picked paths need not exist; only the clipped paths returned next are real files.
        shadowOf(deploy).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("RESULT_URLS", new CharSequence[]{"/sdcard/b.jpg", "/sdcard/c.jpg"}));
        Intent multi = started(deploy, "com.wx.xframework.MultiSquareClipActivity");
        shadowOf(deploy).receiveResult(multi, Activity.RESULT_OK, new Intent().putExtra("IMAGE_CLIP_EXTRA_PATH",
                new CharSequence[]{jpeg("b.jpg").getPath(), jpeg("c.jpg").getPath()}));
        // One photo plus two gives three. Slot 4 is then visible and slot 5 invisible.
        assertEquals(View.VISIBLE, deploy.findViewById(R.id.iv_pic_4).getVisibility());
        assertEquals(View.INVISIBLE, deploy.findViewById(R.id.iv_pic_5).getVisibility());

        // the gallery deletes the second photo
        deploy.findViewById(R.id.iv_pic_2).performClick();
        // Tapping a filled slot opens the gallery instead of the source dialog.
        GalleryActivity gallery = next(deploy, GalleryActivity.class);
        View page = gallery.findViewById(com.wx.xframework.R.id.fl_content);
        // Inside the gallery page, title_right deletes the shown photo, which is the second one,
        // and title_left closes the gallery.
        page.findViewById(com.wx.xframework.R.id.title_right).performClick();
        page.findViewById(com.wx.xframework.R.id.title_left).performClick();
        back(deploy, gallery);
        // With two photos left, slot 4 is hidden again.
        assertEquals(View.INVISIBLE, deploy.findViewById(R.id.iv_pic_4).getVisibility());

        // region: a province
        deploy.findViewById(R.id.ll_addr_bar).performClick();
        ChooseAddrActivity addr = next(deploy, ChooseAddrActivity.class);
        ListView provinces = (ListView) addr.findViewById(R.id.lv_province);
        // Skips the list headers and clicks the second province.
        shadowOf(provinces).performItemClick(provinces.getHeaderViewsCount() + 1);
        back(deploy, addr);
        // Whatever text the screen shows is kept and later compared with the offer's province.
        String region = ((TextView) deploy.findViewById(R.id.tv_addr)).getText().toString();
        assertFalse(region.isEmpty());

        // "@": one friend
        deploy.findViewById(R.id.ll_attention_users).performClick();
        ContactActivity contacts = next(deploy, ContactActivity.class);
        ListView list = (ListView) contacts.findViewById(R.id.country_lvcountry);
        shadowOf(list).performItemClick(0);
        contacts.findViewById(com.wx.xframework.R.id.title_right).performClick();
        back(deploy, contacts);
        // After one mention, iv_color5 is visible and iv_color4 is gone.
        assertEquals(View.VISIBLE, deploy.findViewById(R.id.iv_color5).getVisibility());
        assertEquals(View.GONE, deploy.findViewById(R.id.iv_color4).getVisibility());

        deploy.findViewById(com.wx.xframework.R.id.title_right).performClick();
        // Next starts PreviewActivity with the whole offer as JSON under EXTRA_OFFER_ALL.
        Intent preview = started(deploy, PreviewActivity.class.getName());
        Offer offer = new Gson().fromJson(preview.getStringExtra(DeployActivity.EXTRA_OFFER_ALL), Offer.class);
        assertEquals("新到白麻荒料", offer.offerContent);
        assertEquals(region, offer.offerProvince);
        assertEquals(2, offer.offerImgList.size());
        // b.jpg was deleted, so c.jpg is now the second of the two photos.
        assertTrue(offer.offerImgList.get(1).localUrl.endsWith("c.jpg"));
        assertEquals("白麻", offer.smallCategory.smallCategoryName);
        assertEquals(me.id, offer.user.userId);
        // The mention arrives as a list holding just the friend's id.
        assertEquals(Arrays.asList(friend.id), offer.remindFriends);

        // the preview shows the local photos; publishing reminds the friend
        final PreviewActivity shown = preview(offer);
        // Waits until both local photos have decoded into their image views.
        waitFor(() -> ((ImageView) shown.findViewById(R.id.iv_pic)).getDrawable() != null
                && ((ImageView) shown.findViewById(R.id.iv_pic_2)).getDrawable() != null);
        publish(shown);
        JsonObject view = new JsonObject();
        view.addProperty("view_type", "message");
        // The friend's message list is read as the friend, and its first entry is the reminder.
        JsonObject remind = gateway().call("messageList", view, friend).getAsJsonArray("pmList").get(0).getAsJsonObject();
        assertEquals(200, remind.get("pushMessageOperType").getAsInt());
        // Forwards the preview's result code; DeployActivity finishes once the publish succeeds.
        shadowOf(deploy).receiveResult(preview, shadowOf(shown).getResultCode(), null);
        assertTrue(deploy.isFinishing());
    }

    @Test
    public void chooseAColourAndSeeItPreselected() throws Exception {
        DeployActivity deploy = Robolectric.buildActivity(DeployActivity.class).setup().get();
        deploy.findViewById(R.id.ll_choose_color).performClick();
        ChooseColorActivity colors = next(deploy, ChooseColorActivity.class);
        assertTrue(visibleTexts(colors.getWindow().getDecorView()).contains("选择颜色"));
        GridView grid = (GridView) colors.findViewById(R.id.lv_media_picture);
        // The grid holds 13 colours, and position 2 is chosen.
        assertEquals(13, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 0);
        back(deploy, colors);
        int chosen = ChooseColorActivity.colorResources[2];
        // The chosen colour's icon must come from the same resource as the colorResources entry at
        // index 2.
        assertEquals(chosen, shadowOf(((ImageView) deploy.findViewById(R.id.iv_color)).getDrawable()).getCreatedFromResId());

        deploy.findViewById(R.id.ll_choose_color).performClick();
        colors = next(deploy, ChooseColorActivity.class);
        grid = (GridView) colors.findViewById(R.id.lv_media_picture);
        // Reopening the picker builds rows straight from the adapter, so the preselection can be
        // checked without layout.
        TextView third = (TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.tv_color);
        TextView first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_color);
        assertEquals("米白色", third.getText().toString());
        // The preselected third entry uses the highlight colour, while the first keeps the normal
        // text colour.
        assertEquals(colors.getResources().getColor(R.color.color_19b0dd), third.getCurrentTextColor());
        assertEquals(colors.getResources().getColor(R.color.color_4c4c4c), first.getCurrentTextColor());
    }

    @Test
    public void pickATagThenMarkTheTextAndPublish() throws Exception {
        // A per-run unique name keeps the search results to this test's categories.
        String name = "晶白玉" + PHONES.incrementAndGet();
        // Only name + "号" exists in the gateway, under big category 1.
        gateway().model().addSmallCategory(name + "号", 1, 0, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_deploy).performClick();
        DeployActivity deploy = next(main, DeployActivity.class);
        // Runs twice. pick 1 takes the existing name + "号" row; pick 0 takes the create row, which
        // is why the tag text then lacks 号.
        for (int pick = 1; pick >= 0; pick--) {
            deploy.findViewById(R.id.ll_tag_bar).performClick();
            CreateCategoryaActivity bigs = next(deploy, CreateCategoryaActivity.class);
            ((GridView) bigs.findViewById(R.id.lv_media_picture)).performItemClick(null, 0, 0);
            final SearchCategoryActivity search = next(bigs, SearchCategoryActivity.class);
            ((EditText) search.findViewById(R.id.et_search)).setText(name);
            final ListView list = (ListView) search.findViewById(R.id.lv_search_result);
            // Searching is asynchronous, so this waits for the adapter to appear.
            waitFor(() -> list.getAdapter() != null);
            // Row 0 always offers to create the typed name; row 1 is the existing match.
            assertEquals("创建分类 " + name, list.getAdapter().getItem(0));
            assertEquals(name + "号", list.getAdapter().getItem(1));
            Spanned row = (Spanned) ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1)).getText();
            // The first colour span ends after the typed text, so only the matched part is
            // highlighted.
            assertEquals(name.length(), row.getSpanEnd(row.getSpans(0, row.length(), ForegroundColorSpan.class)[0]));
            shadowOf(list).performItemClick(pick);
            back(bigs, search);
            back(deploy, bigs);
            assertEquals("大理石" + name + (pick == 1 ? "号" : ""), ((TextView) deploy.findViewById(R.id.tv_tag_text)).getText().toString());
        }
        ((EditText) deploy.findViewById(R.id.et_content)).setText("求购");
        deploy.findViewById(com.wx.xframework.R.id.title_right).performClick();
        PreviewActivity preview = next(deploy, PreviewActivity.class);
        Offer offer = new Gson().fromJson(preview.getIntent().getStringExtra(DeployActivity.EXTRA_OFFER_ALL), Offer.class);
        // The category created from the typed name has no server id yet, hence -1, and it stays
        // under big category 1.
        assertEquals(-1, offer.smallCategory.smallCategoryId);
        assertEquals(1, offer.bigCategory.bigCategoryId);

        // marks on the text: one deleted, one published
        preview.findViewById(R.id.iv_mark).performClick();
        clickInDialog("添加标记");
        MarkActivity marking = next(preview, MarkActivity.class);
        // This first mark is deleted again further on.
        describe(marking, "误标");
        // a quick drag moves the mark and asks nothing
        View dragged = ((ViewGroup) marking.findViewById(R.id.ml_mark_layout)).getChildAt(0);
        // Records the current dialog, so identity shows whether the drag opened a new one.
        Object asked = ShadowDialog.getLatestDialog();
        // A 30-pixel drag between down and up moves the mark instead of acting as a tap.
        dragged.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        dragged.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 0, 0));
        dragged.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 0, 0));
        assertTrue(asked == ShadowDialog.getLatestDialog());
        // With the test mark removed, only the next mark reaches the server.
        deleteMark(marking);
        mark(marking, "现货");
        back(preview, marking);
        publish(preview);
        // The marks on the offer's text come back from the gateway as contentMarkList, and only
        // one is expected.
        JsonArray marks = myLatestOffer().getAsJsonArray("contentMarkList");
        assertEquals(1, marks.size());
        assertEquals("现货", marks.get(0).getAsJsonObject().get("markerDetail").getAsString());

        // the card (福建 on the home tab) and its detail page draw the mark
        main.findViewById(R.id.rl_fujian).performClick();
        StoneInfoActivity info = next(main, StoneInfoActivity.class);
        View card = card(info, "现货");
        card.findViewById(R.id.tv_view_comment).performClick();
        final StoneDetailActivity detail = next(info, StoneDetailActivity.class);
        final ListView comments = ((PullToRefreshListView) detail.findViewById(R.id.ll_stone_detail)).getRefreshableView();
        // Waits for the mark text and for at least one real row between the headers and footers.
        waitFor(() -> visibleTexts(comments).contains("现货")
                && comments.getCount() > comments.getHeaderViewsCount() + comments.getFooterViewsCount());
        // the empty comment row is a comment on the offer itself
        comments.performItemClick(null, 2, 2);
        assertEquals("添加评论", ((TextView) detail.findViewById(R.id.et_comment_content)).getHint().toString());

        // the card's 标记 adds a second mark, and both show after a reload
        card.findViewById(R.id.tv_mark).performClick();
        final MarkActivity updating = next(info, MarkActivity.class);
        mark(updating, "可切板");
        // The update goes to the gateway, and the screen finishes later with the toast 修改成功.
        waitFor(() -> updating.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.rl_fujian).performClick();
        // After reloading the list, the card carrying the new mark still shows the earlier one.
        assertTrue(visibleTexts(card(next(main, StoneInfoActivity.class), "可切板")).contains("现货"));
    }

    /** The card of the category list that shows that text, once it shows. */
    private static View card(StoneInfoActivity info, final String text) throws Exception {
        // The offers list sits inside the pull-to-refresh wrapper.
        final ListView list = ((PullToRefreshListView) info.findViewById(R.id.ll_stones)).getRefreshableView();
        // The scan below has no bound and relies on this wait having found the text in some child
        // row.
        waitFor(() -> visibleTexts(list).contains(text));
        for (int i = 0; ; i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
    }

    private PreviewActivity preview(Offer draft) {
        // Label categories from the gateway catalogue are stored before the preview is created, so
        // it starts with them.
        DataManager.getInstance().saveLabelCategories(new Gson().fromJson(gateway().catalogue().labelCategoryList,
                new TypeToken<ArrayList<LabelCategory>>() { }.getType()));
        return Robolectric.buildActivity(PreviewActivity.class,
                new Intent().putExtra(DeployActivity.EXTRA_OFFER_ALL, new Gson().toJson(draft))).setup().get();
    }

    private void publish(final PreviewActivity preview) throws Exception {
        // title_right publishes. Uploading and posting finish the activity asynchronously, so the
        // checks wait for that.
        preview.findViewById(com.wx.xframework.R.id.title_right).performClick();
        waitFor(() -> preview.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // RESULT_OK is what lets the composing screen finish when the result is forwarded.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }

    /** My newest offer as viewOffer (the public offer list) answers it. */
    private JsonObject myLatestOffer() {
        JsonObject p = new JsonObject();
        // The first 100 public offers are scanned, and the first one owned by me is returned. The
        // result is null when me has none among them.
        p.addProperty("page", 1);
        p.addProperty("pageSize", 100);
        for (JsonElement e : gateway().call("viewOffer", p, me).getAsJsonArray("offerList")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == me.id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static byte[] fetch(String url) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            // Reads one byte at a time until -1, which marks the end of the stream.
            for (int b = in.read(); b != -1; b = in.read()) {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void previewUploadsThePhotosAndPublishes() throws Exception {
        String tag = "新品石" + PHONES.incrementAndGet();
        File p1 = jpeg("p1.jpg");
        // A draft with two real JPEGs, a province and a newly named small category under 花岗岩.
        Offer draft = Offer.create("大量现货", new CharSequence[]{p1.getPath(), jpeg("p2.jpg").getPath()}, 3, "福建", null,
                BigCategory.create("花岗岩", 2), SmallCategory.create(tag));
        draft.offerCity = "厦门";
        PreviewActivity preview = preview(draft);
        preview.findViewById(R.id.iv_mark).performClick();
        clickInDialog("设置状态");
        ((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "特价").getParent()).performClick();
        clickInDialog("确定");
        ((ProgressBar) preview.findViewById(R.id.pb_progress)).setMax(200); // room to show an overshoot
        publish(preview);
        assertEquals(100, ((ProgressBar) preview.findViewById(R.id.pb_progress)).getProgress());

        JsonObject offer = myLatestOffer();
        assertEquals("大量现货", offer.get("offerContent").getAsString());
        assertEquals(tag, offer.get("smallCategoryName").getAsString());
        assertEquals("花岗岩", offer.get("bigCategoryName").getAsString());
        assertEquals(4, offer.get("offerColor").getAsInt());
        assertEquals("福建", offer.get("offerProvince").getAsString());
        assertEquals("厦门", offer.get("offerCity").getAsString());
        // The selected 特价 label is stored as the single label id 2.
        assertEquals("[2]", offer.get("offerLabelIDs").toString());
        JsonArray photos = offer.getAsJsonArray("offerImgList");
        assertEquals(2, photos.size());
        String key = photos.get(0).getAsJsonObject().get("offerImgUrl").getAsString();
        // Uploaded photos are stored under keys that start with the user id and "_offer_".
        assertTrue(key.startsWith(me.id + "_offer_"));
        // The image service returns exactly the bytes of the first local file for the stored key.
        assertArrayEquals(java.nio.file.Files.readAllBytes(p1.toPath()), fetch("http://images.example/" + key + "?imageView2/1/w/480"));
        JsonObject page = gateway().call("viewMyHomePage", new JsonObject(), me).getAsJsonObject("user");
        // The user's home page lists the same offer first.
        assertEquals(offer.get("offerId"), page.getAsJsonArray("offerList").get(0).getAsJsonObject().get("offerId"));
    }

    /** Taps the shown photo of the mark screen, describes the new mark and commits. */
    private static void mark(MarkActivity screen, String text) {
        // The mark is placed and described, then title_right commits all marks on the screen.
        describe(screen, text);
        screen.findViewById(com.wx.xframework.R.id.title_right).performClick();
    }

    /** Taps the first mark and confirms its delete. */
    private static void deleteMark(MarkActivity screen) {
        View mark = ((ViewGroup) screen.findViewById(R.id.ml_mark_layout)).getChildAt(0);
        // Down and up at the same point, with no move between them, count as a tap that asks for
        // delete confirmation.
        mark.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        mark.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // ll_ok confirms the delete in the dialog the tap opened.
        ShadowDialog.getLatestDialog().findViewById(com.wx.xframework.R.id.ll_ok).performClick();
    }

    private static void describe(MarkActivity screen, String text) {
        View layout = screen.findViewById(R.id.ml_mark_layout);
        // A touch-up at a quarter of the width and half of the height places the new mark there.
        // The later markerX check relies on this position.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, layout.getWidth() / 4f, layout.getHeight() / 2f, 0));
        // The comment bar has to appear after the tap, or the text cannot be entered.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_comment_bar).getVisibility());
        ((EditText) screen.findViewById(R.id.et_comment_content)).setText(text);
        screen.findViewById(R.id.btn_comment_commit).performClick();
        // Idles the main looper so that work posted by the commit runs before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void markDetailsOnAPhotoBeforeAndAfterPublishing() throws Exception {
        // An empty text and a single photo, so the mark goes on the image rather than on the text.
        Offer draft = Offer.create("", new CharSequence[]{jpeg("m.jpg").getPath()}, -1, "福建", null,
                BigCategory.create("大理石", 1), SmallCategory.create("标记石" + PHONES.incrementAndGet()));
        PreviewActivity preview = preview(draft);
        preview.findViewById(R.id.iv_mark).performClick();
        clickInDialog("添加标记");
        MarkActivity marking = next(preview, MarkActivity.class);
        describe(marking, "误标");
        deleteMark(marking);
        mark(marking, "边角有裂");
        back(preview, marking);
        publish(preview);
        JsonObject img = myLatestOffer().getAsJsonArray("offerImgList").get(0).getAsJsonObject();
        // Only the second mark survives; the first was deleted before publishing.
        JsonObject marker = img.getAsJsonArray("markerList").get(0).getAsJsonObject();
        assertEquals("边角有裂", marker.get("markerDetail").getAsString());
        float x = marker.get("markerX").getAsFloat();
        // The tap at a quarter of the width gives a relative x strictly between 0 and 0.5.
        assertTrue("x " + x, x > 0 && x < 0.5f);

        // the owner adds a second mark to the posted offer (StoneView's mark button)
        marking = Robolectric.buildActivity(MarkActivity.class, new Intent()
                .putExtra(DeployActivity.EXTRA_OFFER_ALL, myLatestOffer().toString())
                .putExtra(MarkActivity.EXTRA_UPDATE, true)).setup().get();
        // EXTRA_UPDATE together with the gateway's offer JSON puts the screen in update mode, and
        // committing sends the change to the gateway.
        mark(marking, "色差小");
        final MarkActivity updating = marking;
        waitFor(() -> updating.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonArray markers = myLatestOffer().getAsJsonArray("offerImgList").get(0).getAsJsonObject().getAsJsonArray("markerList");
        // The new mark is added after the existing one, which keeps its markerId.
        assertEquals(2, markers.size());
        assertEquals(marker.get("markerId"), markers.get(0).getAsJsonObject().get("markerId"));
        assertEquals("色差小", markers.get(1).getAsJsonObject().get("markerDetail").getAsString());
    }

    @Test
    public void nextIsRefusedWithoutTextOrPhotoRegionOrTag() throws Exception {
        // A blank province, stored again, leaves the region empty, so the region check can fail.
        me.province = "";
        DataManager.getInstance().setUser(user(me));
        DeployActivity deploy = Robolectric.buildActivity(DeployActivity.class).setup().get();
        View nextButton = deploy.findViewById(com.wx.xframework.R.id.title_right);

        // a photo added, then deleted again in the gallery
        deploy.findViewById(R.id.iv_pic_1).performClick();
        clickInDialog("从相册选择");
        // The two queued starts are the picker and then the multi clipper; they are consumed in
        // that order.
        shadowOf(deploy).receiveResult(shadowOf(deploy).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("RESULT_URLS", new CharSequence[]{"/sdcard/d.jpg"}));
        shadowOf(deploy).receiveResult(shadowOf(deploy).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("IMAGE_CLIP_EXTRA_PATH", new CharSequence[]{jpeg("d.jpg").getPath()}));
        deploy.findViewById(R.id.iv_pic_1).performClick();
        GalleryActivity gallery = next(deploy, GalleryActivity.class);
        // Deleting the only photo finishes the gallery, so there is no need to click title_left.
        gallery.findViewById(com.wx.xframework.R.id.fl_content).findViewById(com.wx.xframework.R.id.title_right).performClick();
        back(deploy, gallery);
        nextButton.performClick();
        // Checks run in this order: text or photo, then region, then tag, with one toast per
        // failed check.
        assertEquals("至少输入一句话或添加一张图片！", ShadowToast.getTextOfLatestToast());

        ((EditText) deploy.findViewById(R.id.et_content)).setText("有货");
        nextButton.performClick();
        assertEquals("请添加地区", ShadowToast.getTextOfLatestToast());

        deploy.findViewById(R.id.ll_addr_bar).performClick();
        ChooseAddrActivity addr = next(deploy, ChooseAddrActivity.class);
        // Here position 2 is clicked without a header offset, unlike in the first test.
        shadowOf((ListView) addr.findViewById(R.id.lv_province)).performItemClick(2);
        back(deploy, addr);
        nextButton.performClick();
        assertEquals("请添加标签", ShadowToast.getTextOfLatestToast());
        // No refusal starts an activity, so nothing is queued.
        assertNull(shadowOf(deploy).getNextStartedActivity());

        // back asks first
        deploy.findViewById(com.wx.xframework.R.id.title_left).performClick();
        assertFalse(deploy.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(com.wx.xframework.R.id.ll_ok).performClick();
        waitFor(() -> deploy.isFinishing());
    }
}
