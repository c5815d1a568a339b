/*
 * Robolectric tests drive the personal tab, profile editing, verification, settings and several
 * standalone screens against the in-process gateway fake, then check the outcome both on screen
 * and in the gateway's model. Each test starts from a fresh gateway and a reset app, and most
 * tests then log in by creating a gateway account and putting the matching User and an issued
 * token into DataManager. Asynchronous work is awaited by polling with waitFor until a text shows,
 * a toast appears or an activity finishes. Screens the app starts, such as the picture picker and
 * the clip screen, are answered by feeding results back through Robolectric's shadows.
 */
package com.wx.jyh.stone;

import static com.wx.jyh.stone.GatewayTestSupport.app;
import static com.wx.jyh.stone.GatewayTestSupport.gateway;
import static com.wx.jyh.stone.GatewayTestSupport.next;
import static com.wx.jyh.stone.GatewayTestSupport.visibleTexts;
import static com.wx.jyh.stone.GatewayTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.controller.UMServiceFactory;
import com.wx.jyh.stone.activity.AboutActivity;
import com.wx.jyh.stone.activity.CompanyAuthActivity;
import com.wx.jyh.stone.activity.FeedbackActivity;
import com.wx.jyh.stone.activity.MainActivity;
import com.wx.jyh.stone.activity.PersonIntroduceActivity;
import com.wx.jyh.stone.activity.PersonalAuthActivity;
import com.wx.jyh.stone.activity.PersonalIntroActivity;
import com.wx.jyh.stone.activity.SaledActivity;
import com.wx.jyh.stone.activity.SettingActivity;
import com.wx.jyh.stone.activity.UpdateUserInfoActivity;
import com.wx.jyh.stone.activity.UpdateVersionActivity;
import com.wx.jyh.stone.activity.UserProcotolActivity;
import com.wx.jyh.stone.activity.ZhouMoreCategoryActivity;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.fragment.PersonalFragment;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.wxapi.CrashHandler;
import com.wx.jyh.stone.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import gateway.Account;
import gateway.Model;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Incremented by every login and appended to the nickname, so tests can compare against nick +
     * seq. It is never reset between tests, so its value only grows across a run.
     */
    private static int seq;

    /**
     * Runs before every test, so accounts, offers, uploads and toasts from one test do not carry
     * over into the next.
     */
    @Before
    public void setUp() throws Exception {
        GatewayTestSupport.newGateway();
        GatewayTestSupport.resetApp();
    }

    /**
     * The phone number is "1370" followed by nanoTime modulo 10^7 plus 10^7. For example, a
     * remainder of 1234567 gives 11234567 and the number "137011234567". The account's JSON is
     * mapped onto the app's User, and the password is copied over by hand. The user and a token
     * issued by the gateway go into DataManager, so screens built afterwards run as this account.
     */
    private static Account login(String nick) throws Exception {
        Account a = gateway().addUser("1370" + (System.nanoTime() % 10000000L + 10000000L), "MTIzNDU2", nick + (++seq));
        User u = new Gson().fromJson(a.toJson(), User.class);
        u.userPassword = a.password;
        DataManager.getInstance().setUser(u);
        DataManager.getInstance().setToken(gateway().issueToken(a));
        return a;
    }

    /**
     * Joins the visible texts into one string and checks for a substring, so the text may be only
     * part of a longer label.
     */
    private static void waitText(final Activity activity, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(activity.getWindow().getDecorView()).toString().contains(text);
            }
        });
    }

    /**
     * Passes once the activity has called finish(), which the save screens do only after a
     * successful commit.
     */
    private static void waitFinished(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * Only the most recent toast counts, and it must match exactly, so an earlier toast hidden by
     * a later one is missed.
     */
    private static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Clicks the option with that text in the dialog shown last. */
    private static void choose(String text) {
        // Searches the latest dialog's whole view tree, so the option text must be unique in that
        // dialog.
        View option = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // The option text is used as the failure message, so a missing choice names itself.
        assertTrue(text, option != null);
        option.performClick();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the argument, or null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the positive button of the alert shown last. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posts to the main looper, so results such as the
        // updated cache label are visible before the next assertion.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the text directly without key events, so any listeners react as they would to one edit.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void commit(Activity activity) {
        // title_right is the save button on the edit screens; the commit reaches the gateway
        // asynchronously.
        activity.findViewById(R.id.title_right).performClick();
    }

    /** A picture file the picker "returns". */
    private static String picture(String name, int size) throws Exception {
        // nanoTime keeps names unique, so repeated calls with the same prefix never overwrite each
        // other. The file holds size zero bytes, and that size is later checked as the length of
        // the upload, as with 400 for the second avatar.
        File f = new File(app().getCacheDir(), name + System.nanoTime() + ".jpg");
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f.getPath();
    }

    /** Answers the picker and then the clip screen that the activity starts, as those screens would. */
    private static void pickAndClip(Activity activity, String... paths) {
        // The order matters because getNextStartedActivity consumes intents. The first one must be
        // the picker, which is answered with RESULT_URLS. The activity must then start the clip
        // screen with the same paths in extra_pic_path, and that screen is answered with
        // IMAGE_CLIP_EXTRA_PATH.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("RESULT_URLS", paths));
        Intent clip = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(paths, clip.getCharSequenceArrayExtra("extra_pic_path"));
        shadowOf(activity).receiveResult(clip, Activity.RESULT_OK, new Intent().putExtra("IMAGE_CLIP_EXTRA_PATH", paths));
    }

    private static <T> T last(java.util.List<T> list) {
        // Throws on an empty list, which also fails the test when nothing was recorded.
        return list.get(list.size() - 1);
    }

    private static MainActivity personalTab() {
        // Builds a fresh MainActivity, switches it to the personal tab and idles the looper so the
        // fragment switch completes before currFragment is checked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_personal).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(main.currFragment instanceof PersonalFragment);
        return main;
    }

    @Test
    public void personalPageShowsProfileOffersAndShares() throws Exception {
        // corpDetail and author are set on the gateway account before the tab is built, so the
        // page loads them from the gateway. With author = 1 the iv_xin badge is expected to be
        // visible.
        Account a = login("石头");
        a.corpDetail = "专营大理石";
        a.author = 1;
        // Adding seq keeps the tag name unique when tests add the same tag.
        int tag = gateway().model().addSmallCategory("雪花白" + seq, 1, 1, 1);
        int offer = gateway().model().addOffer(a.id, 1, tag, "福建", "雪花白大板现货", "k1");
        final MainActivity main = personalTab();
        View page = ((PersonalFragment) main.currFragment).getView();
        waitText(main, "雪花白大板现货");
        assertTrue(visibleTexts(page).contains("专营大理石"));
        // The supply count label carries a trailing space; one offer gives "1 ".
        assertEquals("1 ", ((TextView) page.findViewById(R.id.ll_supply_tv)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_xin).getVisibility());

        // Sharing picks the friend option in the share dialog, waits for the success toast and
        // then checks the shared target URL, which ends in t=2 and the sharer's account id.
        page.findViewById(R.id.ll_share).performClick();
        choose("微信好友");
        waitToast("分享成功");
        assertEquals("http://www.shop.example/store/console/share/gateway.do?t=2&v=" + a.id,
                last(UMServiceFactory.getUMSocialService("com.umeng.share").getShareHistory()).getTargetUrl());

        // Sending an empty comment is refused with a toast at once; the comment typed afterwards
        // must then be stored against this offer.
        page.findViewById(R.id.tv_comment).performClick();
        page.findViewById(R.id.tv_send).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.et_comment_content)).setText("多少钱一方");
        page.findViewById(R.id.tv_send).performClick();
        waitToast("评论成功");
        Model.Discuss d = last(gateway().model().discusses);
        assertEquals(offer + " 多少钱一方", d.offerId + " " + d.detail);
    }

    @Test
    public void soldOffersAreListed() throws Exception {
        Account a = login("卖家");
        int tag = gateway().model().addSmallCategory("黑金沙" + seq, 1, 1, 1);
        int sold = gateway().model().addOffer(a.id, 1, tag, "福建", "黑金沙已售", "k2");
        gateway().model().addOffer(a.id, 1, tag, "福建", "黑金沙在售", "k3");
        // Sets the sold flag directly on the gateway model after the offers are created, before
        // any screen loads them.
        for (Model.Offer o : gateway().model().offers) {
            if (o.id == sold) {
                o.off = 1;
            }
        }
        MainActivity main = personalTab();
        main.findViewById(R.id.ll_deal).performClick();
        SaledActivity saled = next(main, SaledActivity.class);
        waitText(saled, "黑金沙已售");
        assertFalse(visibleTexts(saled.getWindow().getDecorView()).toString().contains("黑金沙在售"));
    }

    @Test
    public void profileIsEditedWithANewAvatar() throws Exception {
        final Account a = login("老王");
        MainActivity main = personalTab();
        main.findViewById(R.id.ll_edit_info).performClick();
        final UpdateUserInfoActivity edit = next(main, UpdateUserInfoActivity.class);
        type(edit, R.id.et_nickname, "王石材");
        type(edit, R.id.et_company_name, "王氏石业");
        edit.findViewById(R.id.rl_chose_sex).performClick();
        choose("女");
        edit.findViewById(R.id.rl_chose_addr).performClick();
        // The region picker's answer "福建 厦门" becomes the province and the city.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result_region", "福建 厦门"));
        // The location row takes its address from this system property here. The property is
        // cleared once the final commit has finished, so later tests do not see it.
        System.setProperty("baidu.location.addr", "福建省南安市水头镇");
        edit.findViewById(R.id.rl_chose_locationn).performClick();
        waitText(edit, "福建省南安市水头镇");
        edit.findViewById(R.id.rl_chose_headimage).performClick();
        choose("从相册选择");
        pickAndClip(edit, picture("head", 300));
        edit.findViewById(R.id.rl_chose_headimage).performClick();
        choose("从相册选择");
        pickAndClip(edit, picture("head", 400));

        // an upload that fails is told and saves nothing; the next commit uploads again
        GatewayTestSupport.expiredUploadTokenNext();
        commit(edit);
        waitToast("上传失败");
        assertFalse(edit.isFinishing());
        assertEquals("老王" + seq, a.nickname);
        commit(edit);
        waitFinished(edit);
        System.clearProperty("baidu.location.addr");
        assertEquals("王石材", a.nickname);
        // Choosing "女" is stored as sex 2.
        assertEquals(2, a.sex);
        assertEquals("王氏石业", a.coName);
        // The area stores the located address, not the picked region.
        assertEquals("福建/厦门/福建省南安市水头镇", a.province + "/" + a.city + "/" + a.area);
        // Uploaded avatar names start with the account id and "_head_".
        assertTrue(a.photo.startsWith(a.id + "_head_"));
        assertEquals(400, gateway().getUpload(a.photo).length);
        // The edited nickname must also reach DataManager, not only the gateway.
        assertEquals("王石材", DataManager.getInstance().getNickname());
    }

    @Test
    public void introIsSavedAndReturned() throws Exception {
        Account a = login("介绍");
        MainActivity main = personalTab();
        main.findViewById(R.id.ll_jianjie).performClick();
        PersonalIntroActivity intro = next(main, PersonalIntroActivity.class);
        type(intro, R.id.tv_personalintro, "二十年石材经验");
        commit(intro);
        waitFinished(intro);
        assertEquals("二十年石材经验", a.corpDetail);
        assertEquals("二十年石材经验", DataManager.getInstance().getUser().corpDetail);
        assertEquals("二十年石材经验", shadowOf(intro).getResultIntent().getStringExtra("personalIntro"));
    }

    @Test
    public void businessCardVerificationUploadsThePhoto() throws Exception {
        Account a = login("名片");
        UpdateUserInfoActivity edit = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        edit.findViewById(R.id.rl_perosnal_authtication).performClick();
        PersonalAuthActivity auth = next(edit, PersonalAuthActivity.class);
        type(auth, R.id.et_personal_name, "王大锤");
        auth.findViewById(R.id.iv_image).performClick();
        choose("从相册选择");
        String first = picture("card", 500), second = picture("card", 600);
        pickAndClip(auth, first, second);
        // the first photo removed in the gallery is not the one uploaded
        auth.findViewById(R.id.iv_image).performClick();
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_URLS", new CharSequence[]{second}));
        commit(auth);
        waitToast("提交成功");
        assertTrue(auth.isFinishing());
        Model.BusinessCard card = gateway().model().businessCards.get(a.id);
        assertEquals("王大锤", card.name);
        assertEquals(a.id + "_peopleAuthen_1", card.photo);
        assertEquals(600, gateway().getUpload(card.photo).length);
        assertEquals(1, a.author);
    }

    @Test
    public void companyVerificationUploadsEachPicture() throws Exception {
        Account a = login("公司");
        MainActivity main = personalTab();
        main.findViewById(R.id.ll_edit_info).performClick();
        UpdateUserInfoActivity edit = next(main, UpdateUserInfoActivity.class);
        edit.findViewById(R.id.rl_corporation_authtication).performClick();
        CompanyAuthActivity auth = next(edit, CompanyAuthActivity.class);
        type(auth, R.id.et_company_name, "水头石业有限公司");
        type(auth, R.id.et_company_number, "350583000012345");
        type(auth, R.id.et_comment_content, "张三");
        auth.findViewById(R.id.iv_picture_1).performClick();
        choose("从相册选择");
        pickAndClip(auth, picture("lic1", 100), picture("lic2", 200));
        commit(auth);
        waitFinished(auth);
        Model.Corporation c = gateway().model().corporations.get(a.id);
        assertEquals("水头石业有限公司/张三/350583000012345", c.name + "/" + c.legalPerson + "/" + c.registNum);
        String[] names = c.licensePhoto.split(",");
        assertEquals(2, names.length);
        assertEquals(100, gateway().getUpload(names[0]).length);
        assertEquals(200, gateway().getUpload(names[1]).length);
        assertEquals(1, a.author);

        // an upload that fails is told, and the next commit uploads again
        auth = Robolectric.buildActivity(CompanyAuthActivity.class).setup().get();
        type(auth, R.id.et_company_name, "水头石业有限公司");
        auth.findViewById(R.id.iv_picture_1).performClick();
        choose("从相册选择");
        pickAndClip(auth, picture("lic3", 300));
        GatewayTestSupport.expiredUploadTokenNext();
        commit(auth);
        waitToast("上传失败");
        commit(auth);
        waitFinished(auth);
        c = gateway().model().corporations.get(a.id);
        assertEquals(300, gateway().getUpload(c.licensePhoto).length);
    }

    @Test
    public void settingsClearCacheUpdateAndOpenTheirRows() throws Exception {
        login("设置");
        // The gateway serves a 3000-byte APK. Any earlier download is deleted first, so the length
        // check can only pass on a fresh download.
        gateway().setApk(new byte[3000]);
        new File(Config.downloadDir, "jstone.apk").delete();
        MainActivity main = personalTab();
        // Set after the tab is built but before the settings open, so the settings screen shows
        // "有更新".
        DataManager.getInstance().setNewVersionCode(2);
        ((PersonalFragment) main.currFragment).getView().findViewById(R.id.title_right).performClick();
        final SettingActivity setting = next(main, SettingActivity.class);
        TextView cache = (TextView) setting.findViewById(R.id.tv_clear_cache);
        // Before clearing, the label shows some non-empty size in parentheses; confirming the
        // clear must bring it to "(0)".
        assertTrue(cache.getText().toString().matches("清除缓存\\(.+\\)"));
        setting.findViewById(R.id.ll_clear_cache).performClick();
        confirm();
        assertEquals("清除缓存(0)", cache.getText().toString());

        assertEquals("有更新", ((TextView) setting.findViewById(R.id.tv_version_new)).getText().toString());
        setting.findViewById(R.id.ll_carscade_version).performClick();
        confirm();
        // Confirming the update downloads the APK and then starts an ACTION_VIEW intent from the
        // application, so the file is complete by the time that intent appears.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent i = shadowOf(app()).peekNextStartedActivity();
                return i != null && Intent.ACTION_VIEW.equals(i.getAction());
            }
        });
        assertEquals(3000, new File(Config.downloadDir + "/jstone.apk").length());
        // Clears the install intent, so each row below reads only the intent it started itself.
        shadowOf(app()).clearNextStartedActivities();

        // rows and screens are parallel arrays of equal length; row i must start the activity
        // named by screens[i].
        int[] rows = {R.id.ll_bind_phone, R.id.ll_reset_pwd, R.id.ll_message_manager, R.id.ll_dont_allow,
                R.id.ll_dont_look, R.id.ll_feedback, R.id.ll_user_protocol, R.id.ll_about};
        String[] screens = {"BundlePhone", "UpdatePwd", "PushSetting", "PermissionNotAllowOther",
                "PermissionDotSee", "Feedback", "UserProcotol", "About"};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            assertEquals("com.wx.jyh.stone.activity." + screens[i] + "Activity",
                    shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void feedbackIsStored() throws Exception {
        Account a = login("反馈");
        // Records the size before, so the new entry is found at that index.
        final int before = gateway().model().feedback.size();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.et_feed_back, "希望增加石材报价");
        feedback.findViewById(R.id.btn_comfirm).performClick();
        // The toast appears synchronously on the click, and the screen then moves on to
        // SettingActivity, while the feedback reaches the gateway asynchronously, hence the wait
        // for the list to grow.
        assertEquals("反馈成功~", ShadowToast.getTextOfLatestToast());
        next(feedback, SettingActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gateway().model().feedback.size() > before;
            }
        });
        Model.Feedback f = gateway().model().feedback.get(before);
        assertEquals(a.id + " 希望增加石材报价", f.userId + " " + f.text);
    }

    @Test
    public void agreementAndStaticScreens() throws Exception {
        // Needs no login. The agreement screen loads its page into the WebView, WXEntryActivity
        // finishes as soon as it is set up, and each static screen must show its title among the
        // visible texts.
        UserProcotolActivity agreement = Robolectric.buildActivity(UserProcotolActivity.class).setup().get();
        assertEquals("http://app.example/store/userAgreement.html",
                shadowOf((android.webkit.WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        Class<?>[] screens = {AboutActivity.class, com.wx.jyh.stone.activity.PushSettingActivity.class,
                PersonIntroduceActivity.class, ZhouMoreCategoryActivity.class};
        String[] titles = {"关于我们", "消息推送", "个人简介", "更多分类"};
        for (int i = 0; i < screens.length; i++) {
            // An unchecked cast: screens holds Class<?>, but every entry is an Activity subclass.
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
            assertTrue(visibleTexts(screen.getWindow().getDecorView()).contains(titles[i]));
        }
    }

    @Test
    public void updateVersionScreenDownloadsTheApk() throws Exception {
        // A 4000-byte APK is served. External storage is marked mounted because the file is
        // written to update.apk there.
        gateway().setApk(new byte[4000]);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(UpdateVersionActivity.class).setup();
        // The update prompt is an AlertDialog titled "更新提醒" that appears asynchronously;
        // confirming it starts the download.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("更新提醒", shadowOf(dialog).getTitle().toString());
        confirm();
        final File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The length reaches 4000 only once the whole APK has been written.
                return apk.length() == 4000;
            }
        });
    }

    @Test
    public void crashesAreLoggedByTheInstalledHandler() throws Exception {
        // Setting up MainActivity installs CrashHandler as the default uncaught-exception handler.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        final File dir = new File(Environment.getExternalStorageDirectory(), "crash");
        // Counts the crash files before the crash, so an existing directory left by earlier runs
        // still works.
        final int before = dir.exists() ? dir.list().length : 0;
        // The exception goes uncaught on a new thread, so the default handler gets it; a new file
        // in the crash directory proves it logged the crash.
        new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        }).start();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dir.exists() && dir.list().length > before;
            }
        });
    }

    @Test
    public void harmlessMistakesAreRefused() throws Exception {
        Account a = login("错");
        String nick = a.nickname;
        UpdateUserInfoActivity edit = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        type(edit, R.id.et_nickname, " ");
        commit(edit);
        waitToast("修改信息失败");
        assertFalse(edit.isFinishing());
        assertEquals(nick, a.nickname);

        int feedback = gateway().model().feedback.size();
        FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        fb.findViewById(R.id.btn_comfirm).performClick();
        assertEquals("亲~评论不能为空 ~ ", ShadowToast.getTextOfLatestToast());
        assertFalse(fb.isFinishing());

        PersonalAuthActivity auth = Robolectric.buildActivity(PersonalAuthActivity.class).setup().get();
        commit(auth);
        assertEquals("至少输入一句话或添加一张图片！", ShadowToast.getTextOfLatestToast());
        CompanyAuthActivity company = Robolectric.buildActivity(CompanyAuthActivity.class).setup().get();
        type(company, R.id.et_company_name, "只有名字");
        commit(company);
        assertEquals("至少输入一句话或添加一张图片！", ShadowToast.getTextOfLatestToast());
        assertEquals(feedback, gateway().model().feedback.size());
        assertNull(gateway().model().businessCards.get(a.id));
        assertNull(gateway().model().corporations.get(a.id));
    }
}
