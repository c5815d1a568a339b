/*
 * Boots the app under Robolectric with native graphics against a fresh gateway and follows the
 * launcher's hand-off to MainActivity. It waits until the first data has landed in DataManager,
 * then keeps running the main looper so later replies reach the views. Only after that does it
 * capture the screen, so the printed texts and the PNG show the settled state.
 */
package com.wx.jyh.stone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.wx.jyh.stone.activity.MainActivity;
import com.wx.jyh.stone.activity.WelcomeActivity;
import com.wx.jyh.stone.c.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

/**
 * The start: runs the app in its host (Robolectric) against the gateway stand-in, from the
 * launcher activity through to MainActivity, then prints what the screen shows and writes a PNG.
 * Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        GatewayTestSupport.gateway();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the main looper's clock by three seconds and runs everything posted within that
        // time, so a delayed hand-off from the welcome screen fires before next looks for the
        // started activity.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        final MainActivity main = GatewayTestSupport.next(welcome, MainActivity.class);
        // Only the big categories are awaited; other replies may still be on their way, which is
        // why the looper is pumped again below.
        GatewayTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataManager.getInstance().getBigCategories() != null;
            }
        });
        // Fifty rounds of a 20 ms sleep followed by an idle, about one second in all, give replies
        // arriving on other threads time to post their UI work and have it run before the capture.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The screen system property overrides the output path; without it the PNG goes to
        // target/screen.png, relative to the working directory.
        show(main, new File(System.getProperty("screen", "target/screen.png")));
    }

    static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : GatewayTestSupport.visibleTexts(root)) {
            System.out.println(text);
        }
        // The bitmap takes the decor view's laid-out size; a view that was never laid out has
        // width or height 0, and createBitmap then throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality argument has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== screen written to " + png.getAbsolutePath());
    }
}
