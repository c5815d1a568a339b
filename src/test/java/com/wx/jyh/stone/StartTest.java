/*
 * Drives the app's start-up screens under Robolectric against a test gateway. It covers splash
 * timing with and without a cached loading picture, the main screen storing the catalogue, the
 * update offer and APK download, the loading-picture download, and exiting on back. Every test
 * starts from a fresh gateway and app state. Work that finishes later is awaited by polling a
 * condition with waitFor instead of sleeping for a fixed time.
 */
package com.wx.jyh.stone;

import static com.wx.jyh.stone.GatewayTestSupport.app;
import static com.wx.jyh.stone.GatewayTestSupport.gateway;
import static com.wx.jyh.stone.GatewayTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;

import com.wx.jyh.stone.activity.LoginActivity;
import com.wx.jyh.stone.activity.MainActivity;
import com.wx.jyh.stone.activity.WelcomeActivity;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.download.DownloadManagerProvider;
import com.wx.jyh.stone.fragment.HomepageFragment;
import com.wx.xframework.bitmap.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so no test sees gateway settings, stored preferences or
        // catalogue data left by an earlier one.
        GatewayTestSupport.newGateway();
        GatewayTestSupport.resetApp();
    }

    @After
    public void tearDown() {
        // Undoes what the update and loading-picture tests set on the gateway, back to version 1
        // and no loading photo.
        gateway().setVersionNow(1);
        gateway().setLoadingPhoto(null);
    }

    @Test
    public void splashShowsTheDefaultPictureForThreeSecondsThenMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        FrameLayout container = (FrameLayout) welcome.findViewById(R.id.fl_container);
        // Without a cached loading picture, the default picture is the container's background.
        assertNotNull(container.getBackground());
        // The two idles bracket a 3000 ms delay: nothing has started at 2900 ms, and the main
        // screen has started by 3100 ms.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void splashWithACachedPictureWaitsFourAndAHalfSeconds() throws Exception {
        // An empty file is enough, because only its path, stored under "pref_key_loading_pic", has
        // to exist; with it the container gets no background and the delay becomes 4500 ms,
        // checked at 4400 and 4600.
        File pic = new File(app().getCacheDir(), "loading.jpg");
        new FileOutputStream(pic).close();
        PrefsUtil.putString(app(), "pref_key_loading_pic", pic.getPath());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(((FrameLayout) welcome.findViewById(R.id.fl_container)).getBackground());
        ShadowLooper.idleMainLooper(4400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertNotNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void backOnTheSplashExits() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.onBackPressed();
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void mainSavesTheCatalogueAndShowsTheHomepage() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.currFragment instanceof HomepageFragment);
        // The catalogue arrives later than setup(), so the test polls until the big categories
        // have been stored.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataManager.getInstance().getBigCategories() != null;
            }
        });
        // These counts and names come from the test gateway's catalogue; no dialog means version 1
        // is not offered an update.
        assertEquals(15, DataManager.getInstance().getBigCategories().size());
        assertEquals("大理石", DataManager.getInstance().getBigCategories().get(0).bigCategoryName);
        assertFalse(DataManager.getInstance().getLabelCategories().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());

        // In a freshly reset app, the personal tab leads to the login screen.
        main.findViewById(R.id.ll_personal).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void aNewerVersionIsOfferedAndTheApkDownloaded() throws Exception {
        final File target = new File(Config.downloadDir + "/jstone.apk");
        // Deleted first so that a file left by an earlier run can't meet the length check.
        target.delete();
        // version 3 is offered after a restart: version 2's download record still deletes its file
        for (int version = 2; version <= 3; version++) {
            // Clearing the static field drops the cached download manager, so each pass's
            // MainActivity starts as if after a restart.
            Field downloads = DownloadManagerProvider.class.getDeclaredField("downloadManager");
            downloads.setAccessible(true);
            downloads.set(null, null);
            // Passes use 80000 and 120000 bytes filled with the version number, so the version-3
            // file differs from version 2's in both length and content.
            final byte[] apk = new byte[40000 * version];
            Arrays.fill(apk, (byte) version);
            gateway().setApk(apk);
            gateway().setVersionNow(version);
            // Cleared so getLatestDialog can't return the previous pass's offer.
            ShadowDialog.reset();
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() instanceof AlertDialog;
                }
            });
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Waits for both the full download and the install intent, since either may
                    // come first.
                    return target.length() == apk.length && shadowOf(main).peekNextStartedActivity() != null;
                }
            });
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The byte comparison shows the file on disk is this pass's download and not a
            // leftover.
            assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        }
    }

    @Test
    public void aNamedLoadingPictureIsDownloadedForTheNextSplash() throws Exception {
        // Four bytes; success is a stored path that points to a file of exactly that length.
        gateway().setLoadingPhoto("splash.jpg", new byte[]{1, 2, 3, 4});
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String path = PrefsUtil.getString(app(), "pref_key_loading_pic");
                return path != null && new File(path).length() == 4;
            }
        });
    }

    @Test
    public void backTwiceOnMainExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // One back press alone does not kill the process; only the second one does.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        main.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
