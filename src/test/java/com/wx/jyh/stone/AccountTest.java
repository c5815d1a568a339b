package com.wx.jyh.stone;

import static com.wx.jyh.stone.GatewayTestSupport.app;
import static com.wx.jyh.stone.GatewayTestSupport.gateway;
import static com.wx.jyh.stone.GatewayTestSupport.next;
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
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.wx.jyh.stone.activity.BundlePhoneActivity;
import com.wx.jyh.stone.activity.ChooseAddrActivity;
import com.wx.jyh.stone.activity.FindPwdActivity;
import com.wx.jyh.stone.activity.LoginActivity;
import com.wx.jyh.stone.activity.MainActivity;
import com.wx.jyh.stone.activity.RegisterActivity;
import com.wx.jyh.stone.activity.SettingActivity;
import com.wx.jyh.stone.activity.UpdatePwdActivity;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.fragment.HomepageFragment;
import com.wx.jyh.stone.fragment.PersonalFragment;
import com.wx.jyh.stone.model.User;
import com.wx.xframework.MultiSquareClipActivity;
import com.wx.xframework.SquareClipActivity;
import com.wx.xframework.bitmap.Base64Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import gateway.Account;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static int seq;

    @Before
    public void setUp() throws Exception {
        GatewayTestSupport.newGateway();
        GatewayTestSupport.resetApp();
        LocationClient.setAddress("广东省广州市天河区");
    }

    @After
    public void tearDown() {
        LocationClient.setAddress(null);
    }

    private static String newPhone() {
        return "135" + String.format("%08d", (System.nanoTime() / 1000 + ++seq) % 100000000L);
    }

    private static String b64(String s) {
        return Base64Util.encode(s.getBytes());
    }

    private static Account loggedIn(String pwd) {
        Account a = gateway().addUser(newPhone(), b64(pwd), "石友" + seq);
        User u = new Gson().fromJson(a.toJson(), User.class);
        u.userPassword = a.password;
        DataManager.getInstance().setUser(u);
        DataManager.getInstance().setToken(gateway().issueToken(a));
        return a;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String click(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks and waits for the screen to close or a toast, whichever the answer brings; gives the toast. */
    private static String send(final Activity a, int id) throws Exception {
        click(a, id);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing() || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in on the login screen; gives its toast. */
    private static String login(String phone, String pwd) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_name, phone);
        type(login, R.id.et_login_pwd, pwd);
        return send(login, R.id.btn_commit);
    }

    /** The text view under root showing text. */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static void clickOption(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /** Waits for the reply to the code request, which leaves the box empty, then types the code the SMS brings. */
    private static void waitCode(final EditText code, final String phone) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code.length() == 0 && gateway().model().smsCode(phone) != null;
            }
        });
        code.setText(gateway().model().smsCode(phone));
    }

    @Test
    public void loginSavesTheUserAndOpensTheLoggedInTabs() throws Exception {
        Account friend = gateway().addUser(newPhone(), b64("x"), "朋友");
        Account a = gateway().addUser(newPhone(), b64("pw1"), "登录者");
        gateway().model().addFriendship(a.id, friend.id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_personal).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.et_login_name, a.phone);
        type(login, R.id.et_login_pwd, "pw1");
        assertEquals("登录成功", send(login, R.id.btn_commit));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(a.id, DataManager.getInstance().getUserId());
        assertEquals(b64("pw1"), DataManager.getInstance().getPassword());
        assertEquals(a, gateway().userByToken(DataManager.getInstance().getToken()));
        assertEquals(friend.id, DataManager.getInstance().getFriends().get(0).friendUser.userId);
        main.findViewById(R.id.ll_personal).performClick();
        assertTrue(main.currFragment instanceof PersonalFragment);
    }

    @Test
    public void loginRefusesAMalformedPhoneAndAWrongPassword() throws Exception {
        Account a = gateway().addUser(newPhone(), b64("right"), "某人");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_name, "1234");
        type(login, R.id.et_login_pwd, "right");
        assertFalse(login.findViewById(R.id.btn_commit).isEnabled());
        assertEquals("请输入手机号", click(login, R.id.btn_commit));
        assertEquals("账号、密码不正确", login(a.phone, "wrong"));
        assertFalse(DataManager.getInstance().isLoggedIn());
    }

    @Test
    public void registerUploadsTheAvatarAndLogsIn() throws Exception {
        String phone = newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_regist).performClick();
        Intent toRegister = shadowOf(login).peekNextStartedActivity();
        RegisterActivity register = next(login, RegisterActivity.class);
        byte[] avatar = registerUpTo(register, phone, null);
        assertTrue(register.isFinishing());
        shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertTrue(login.isFinishing());

        User u = DataManager.getInstance().getUser();
        assertEquals("新石友", u.userNickname);
        assertEquals(2, u.userSex);
        Account saved = gateway().userByPhone(phone);
        assertEquals("上海 浦东新区", saved.province + " " + saved.city);
        assertTrue(u.userPhoto.startsWith(phone + "_head_"));
        assertArrayEquals(avatar, gateway().getUpload(u.userPhoto));
        assertEquals(u.userId, gateway().userByToken(DataManager.getInstance().getToken()).id);
        assertEquals("登录成功", login(phone, "pw5"));
    }

    /**
     * Fills both steps (sex 女, 上海 浦东新区, then the avatar from the album, or the camera with a code)
     * with the given SMS code (null: the one sent) and commits; gives the avatar's bytes.
     */
    private static byte[] registerUpTo(final RegisterActivity register, String phone, String code) throws Exception {
        type(register, R.id.et_login_name, phone);
        type(register, R.id.et_login_pwd, "pw5");
        type(register, R.id.et_sms_code, "1");
        click(register, R.id.btn_get_sms_code);
        waitCode((EditText) register.findViewById(R.id.et_sms_code), phone);
        if (code != null) {
            type(register, R.id.et_sms_code, code);
        }
        click(register, R.id.btn_next_step);

        click(register, R.id.ll_sex);
        clickOption("女");
        type(register, R.id.et_nickname, "新石友");
        register.findViewById(R.id.tv_addr).performClick();
        Intent toAddr = shadowOf(register).peekNextStartedActivity();
        ChooseAddrActivity addr = next(register, ChooseAddrActivity.class);
        ((ListView) addr.findViewById(R.id.lv_province)).performItemClick(null, 9, 0); // 上海
        ShadowLooper.idleMainLooper();
        ((ListView) addr.findViewById(R.id.lv_cities)).performItemClick(null, 11, 0);
        shadowOf(register).receiveResult(toAddr, shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
        // the avatar last: choosing it enables the commit too
        File clipped = new File(app().getCacheDir(), "clipped.jpg");
        byte[] avatar = ("avatar of " + phone).getBytes();
        FileOutputStream out = new FileOutputStream(clipped);
        out.write(avatar);
        out.close();
        click(register, R.id.iv_images);
        if (code == null) {
            clickOption("从相册选择");
            Intent pick = shadowOf(register).getNextStartedActivity();
            assertEquals(1, pick.getIntExtra("ACTION_PARAM_SELECTED_MAX_NUM", 0));
            shadowOf(register).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().putExtra("RESULT_URLS", new CharSequence[]{"/sdcard/DCIM/a.jpg"}));
            Intent clip = shadowOf(register).getNextStartedActivity();
            assertEquals(MultiSquareClipActivity.class.getName(), clip.getComponent().getClassName());
            shadowOf(register).receiveResult(clip, Activity.RESULT_OK,
                    new Intent().putExtra("IMAGE_CLIP_EXTRA_PATH", new CharSequence[]{clipped.getPath()}));
        } else {
            GatewayTestSupport.installMediaScanner();
            clickOption("拍照");
            Intent capture = shadowOf(register).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            shadowOf(register).receiveResult(capture, Activity.RESULT_OK, null);
            Intent clip = shadowOf(register).getNextStartedActivity();
            assertEquals(SquareClipActivity.class.getName(), clip.getComponent().getClassName());
            assertTrue(clip.getStringExtra("extra_pic_path").startsWith(Config.cacheDir));
            shadowOf(register).receiveResult(clip, Activity.RESULT_OK,
                    new Intent().putExtra("IMAGE_CLIP_EXTRA_PATH", clipped.getPath()));
        }

        assertTrue(register.findViewById(R.id.btn_commit).isEnabled());
        send(register, R.id.btn_commit);
        return avatar;
    }

    @Test
    public void registerChecksPhoneAvatarAndSmsCode() throws Exception {
        String phone = newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("请输入手机号码", click(register, R.id.btn_get_sms_code));
        type(register, R.id.et_login_name, phone);
        type(register, R.id.et_login_pwd, "pw5");
        type(register, R.id.et_sms_code, "123456");
        click(register, R.id.btn_next_step);
        assertEquals("请选择头像", click(register, R.id.btn_commit));

        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        registerUpTo(register, phone, "000000");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertNull(gateway().userByPhone(phone));

        // an avatar upload that fails is told, once
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        GatewayTestSupport.expiredUploadTokenNext();
        registerUpTo(register, phone, null);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertNull(gateway().userByPhone(phone));
    }

    @Test
    public void findPasswordResetsItWithTheSmsCode() throws Exception {
        Account a = gateway().addUser(newPhone(), b64("old"), "忘记者");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_find_pwd).performClick();
        FindPwdActivity find = next(login, FindPwdActivity.class);
        type(find, R.id.et_login_name, a.phone);
        type(find, R.id.et_sms_code, "1");
        click(find, R.id.btn_get_sms_code);
        waitCode((EditText) find.findViewById(R.id.et_sms_code), a.phone);
        type(find, R.id.et_new_pwd, "new");
        assertEquals("密码找回成功", send(find, R.id.btn_commit));
        assertTrue(find.isFinishing());
        assertEquals("账号、密码不正确", login(a.phone, "old"));
        assertEquals("登录成功", login(a.phone, "new"));
    }

    @Test
    public void findPasswordRefusesAnEmptyPhoneAndAWrongCode() throws Exception {
        Account a = gateway().addUser(newPhone(), b64("old"), "忘记者");
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        assertEquals("请输入手机号", click(find, R.id.btn_get_sms_code));
        type(find, R.id.et_login_name, a.phone);
        type(find, R.id.et_new_pwd, "new");
        assertFalse(find.findViewById(R.id.btn_commit).isEnabled());
        type(find, R.id.et_sms_code, "1");
        click(find, R.id.btn_get_sms_code);
        waitCode((EditText) find.findViewById(R.id.et_sms_code), a.phone);
        type(find, R.id.et_sms_code, "999999".equals(gateway().model().smsCode(a.phone)) ? "888888" : "999999");
        assertEquals("验证码错误", send(find, R.id.btn_commit));
        assertFalse(find.isFinishing());
        assertEquals("登录成功", login(a.phone, "old"));
    }

    @Test
    public void chooseRegionByListOrLocation() throws Exception {
        ChooseAddrActivity addr = Robolectric.buildActivity(ChooseAddrActivity.class,
                new Intent().putExtra("extra_selected", "福建 厦门")).setup().get();
        assertEquals("福建 厦门", ((TextView) addr.findViewById(R.id.tv_selected)).getText().toString());
        assertEquals("广东 广州", ((TextView) addr.findViewById(R.id.tv_location)).getText().toString());
        ListView provinces = (ListView) addr.findViewById(R.id.lv_province);
        provinces.performItemClick(null, 4, 0); // 山西
        ShadowLooper.idleMainLooper();
        ListView cities = (ListView) addr.findViewById(R.id.lv_cities);
        cities.performItemClick(null, 1, 0);
        assertEquals("山西 太原", shadowOf(addr).getResultIntent().getStringExtra("result_region"));

        addr = Robolectric.buildActivity(ChooseAddrActivity.class, new Intent().putExtra("extra_type", "type_province")).setup().get();
        assertEquals("广东", ((TextView) addr.findViewById(R.id.tv_location)).getText().toString());
        ((ListView) addr.findViewById(R.id.lv_province)).performItemClick(null, 4, 0);
        assertEquals("山西", shadowOf(addr).getResultIntent().getStringExtra("result_region"));
        addr = Robolectric.buildActivity(ChooseAddrActivity.class).setup().get();
        addr.findViewById(R.id.btn_ensure).performClick();
        assertEquals("广东 广州", shadowOf(addr).getResultIntent().getStringExtra("result_region"));
        // a county without a 市, or a municipality's without a 区: the province alone
        for (String[] where : new String[][]{{"海南省陵水黎族自治县", "海南"}, {"北京市密云县", "北京"}}) {
            LocationClient.setAddress(where[0]);
            addr = Robolectric.buildActivity(ChooseAddrActivity.class).setup().get();
            assertEquals(where[1], ((TextView) addr.findViewById(R.id.tv_location)).getText().toString());
        }

        LocationClient.setAddress(""); // no address found yet
        ActivityController<ChooseAddrActivity> c = Robolectric.buildActivity(ChooseAddrActivity.class).setup();
        c.get().findViewById(R.id.btn_ensure).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c.get()).getResultCode());
        c.destroy();
    }

    @Test
    public void logoutFromSettingsClearsTheUser() throws Exception {
        Account first = loggedIn("pw");
        gateway().model().addFriendship(first.id, gateway().addUser(newPhone(), b64("x"), "旧友").id);
        assertEquals("登录成功", login(first.phone, "pw"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_personal).performClick();
        ShadowLooper.idleMainLooper();
        main.currFragment.getView().findViewById(R.id.title_right).performClick();
        Intent opened = shadowOf(main).peekNextStartedActivity();
        SettingActivity settings = next(main, SettingActivity.class);
        View logout = find(settings.getWindow().getDecorView(), settings.getString(R.string.set_logout));
        logout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(settings.isFinishing());
        assertTrue(DataManager.getInstance().isLoggedIn());
        logout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing() && !main.isFinishing());
        assertFalse(DataManager.getInstance().isLoggedIn());
        assertNull(DataManager.getInstance().getToken());
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null);
        assertTrue(main.currFragment instanceof HomepageFragment);
        main.findViewById(R.id.ll_personal).performClick();
        // the next user, who has no friends, gets none of the last one's
        LoginActivity login = next(main, LoginActivity.class);
        Account second = gateway().addUser(newPhone(), b64("pw2"), "新来的");
        type(login, R.id.et_login_name, second.phone);
        type(login, R.id.et_login_pwd, "pw2");
        assertEquals("登录成功", send(login, R.id.btn_commit));
        assertTrue(DataManager.getInstance().getFriends().isEmpty());
    }

    @Test
    public void bindANewPhoneThatThenLogsIn() throws Exception {
        final Account a = loggedIn("pw");
        final String phone = newPhone();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_bind_phone).performClick();
        final BundlePhoneActivity bind = next(settings, BundlePhoneActivity.class);
        type(bind, R.id.et_login_name, phone);
        click(bind, R.id.btn_get_sms_code);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gateway().model().smsCode(phone) != null;
            }
        });
        // a wrong code keeps the screen open and tells why
        type(bind, R.id.et_sms_code, "999999".equals(gateway().model().smsCode(phone)) ? "888888" : "999999");
        assertEquals("验证码错误", send(bind, R.id.btn_commit));
        assertNull(shadowOf(bind).getNextStartedActivity());
        type(bind, R.id.et_sms_code, gateway().model().smsCode(phone));
        click(bind, R.id.btn_commit);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(bind).peekNextStartedActivity() != null;
            }
        });
        next(bind, SettingActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return phone.equals(a.phone);
            }
        });
        assertNull(gateway().model().smsCode(phone)); // the change took the code
        assertEquals("登录成功", login(phone, "pw"));
    }

    @Test
    public void bindPhoneRefusesTheSamePhoneAndAMalformedOne() throws Exception {
        Account a = loggedIn("pw");
        BundlePhoneActivity bind = Robolectric.buildActivity(BundlePhoneActivity.class).setup().get();
        type(bind, R.id.et_login_name, a.phone);
        assertEquals("手机号不能相同", click(bind, R.id.btn_get_sms_code));
        type(bind, R.id.et_login_name, "1380013");
        type(bind, R.id.et_sms_code, "123456");
        assertEquals("请输入手机号", click(bind, R.id.btn_get_sms_code));
        assertFalse(bind.findViewById(R.id.btn_commit).isEnabled());
        assertNull(gateway().model().smsCode("1380013"));
    }

    @Test
    public void changePasswordThenOnlyTheNewOneLogsIn() throws Exception {
        Account a = loggedIn("old");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_reset_pwd).performClick();
        UpdatePwdActivity update = next(settings, UpdatePwdActivity.class);
        type(update, R.id.et_old_pwd, "old");
        type(update, R.id.et_new_pwd, "new");
        type(update, R.id.et_new_pwd_again, "new");
        send(update, R.id.btn_commit);
        assertTrue(update.isFinishing());
        assertEquals(b64("new"), DataManager.getInstance().getPassword());
        assertEquals("账号、密码不正确", login(a.phone, "old"));
        assertEquals("登录成功", login(a.phone, "new"));
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheRepeat() throws Exception {
        Account a = loggedIn("old");
        UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        type(update, R.id.et_old_pwd, "wrong");
        type(update, R.id.et_new_pwd, "new");
        type(update, R.id.et_new_pwd_again, "new");
        assertEquals("密码错误,请重新输入", click(update, R.id.btn_commit));
        type(update, R.id.et_old_pwd, "old");
        type(update, R.id.et_new_pwd_again, "neu");
        assertEquals("两次密码输入不一致 ，请重新输入", click(update, R.id.btn_commit));
        assertTrue(a.passwordMatches(b64("old")));
    }
}
