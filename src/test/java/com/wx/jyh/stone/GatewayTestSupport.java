/*
 * Runs one local GatewayServer per test JVM and routes the app's HTTP traffic to it by setting the
 * JVM proxy properties, so network calls made under Robolectric reach it. Tests call newGateway()
 * before each case to get an empty server on a new port. rejectNext and expiredUploadTokenNext
 * each swap one handler in the server's private method table for a single call. waitFor drives the
 * main looper while background requests finish, and next, visibleTexts and the MediaScanner
 * provider let tests follow screens and read what they show.
 */
package com.wx.jyh.stone;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wx.jyh.stone.c.DataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import gateway.GatewayServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the gateway stand-in once for the test JVM and points the app's hosts at it through the
 * JVM's HTTP proxy settings; helpers to wait on the main looper and to read a screen.
 */
public class GatewayTestSupport {

    /**
     * Shared by every test class in the JVM, and read or replaced only inside the synchronized
     * gateway() and newGateway().
     */
    private static GatewayServer server;

    public static synchronized GatewayServer gateway() {
        if (server == null) {
            // Port 0 lets the system choose a free port. The proxy port property is then set to
            // the port actually bound, so every new server after newGateway() also gets the
            // properties rewritten.
            server = GatewayServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        return server;
    }

    /** A fresh app state: no user, no token in the DataManager singleton. */
    public static void resetApp() throws Exception {
        // Only these two fields are cleared; any other state the singleton holds carries over from
        // one test to the next.
        for (String name : new String[]{"token", "currentUser"}) {
            Field f = DataManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(DataManager.getInstance(), null);
        }
    }

    /** A new, empty stand-in for the next test, so tests don't see each other's data. */
    public static synchronized GatewayServer newGateway() {
        // Stopping and nulling first makes gateway() start a fresh server and rewrite
        // http.proxyPort to that server's new port.
        if (server != null) {
            server.stop();
            server = null;
        }
        return gateway();
    }

    /** As a network that fails: points the app's hosts at a closed port, or back at the stand-in. */
    public static void networkDown(boolean down) {
        // Only the port changes; the host stays 127.0.0.1. Passing false can start a server if
        // none runs yet, because it goes through gateway().
        System.setProperty("http.proxyPort", down ? "1" : String.valueOf(gateway().getPort()));
    }

    /** The gateway method's next call answers the result code; the calls after it work again. */
    public static void rejectNext(final String method, final String code) throws Exception {
        // The current handler is captured before the swap, and the one-shot lambda puts it back
        // before throwing, so exactly one call sees the Fail. Call this after newGateway(), since
        // a later newGateway() discards the swap along with the old server.
        final GatewayServer.Handler real = handler(method);
        gateway().register(method, (params, me) -> {
            gateway().register(method, real);
            throw new GatewayServer.Fail(code);
        });
    }

    /** The next upload token the gateway hands out has expired when the upload host sees it. */
    public static void expiredUploadTokenNext() throws Exception {
        // Same one-shot swap as rejectNext: the first qiniuToken call restores the captured
        // handler, then answers an ok result whose token field is the string expired instead of
        // running that handler.
        final GatewayServer.Handler real = handler("qiniuToken");
        gateway().register("qiniuToken", (params, me) -> {
            gateway().register("qiniuToken", real);
            com.google.gson.JsonObject r = GatewayServer.ok();
            r.addProperty("token", "expired");
            return r;
        });
    }

    /**
     * Reads GatewayServer's private methods map by reflection and returns the handler registered
     * under that name, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    private static GatewayServer.Handler handler(String method) throws Exception {
        Field f = GatewayServer.class.getDeclaredField("methods");
        f.setAccessible(true);
        return ((java.util.Map<String, GatewayServer.Handler>) f.get(gateway())).get(method);
    }

    /** Waits, running the main looper on a clock that moves with the wait. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Runs at most 1000 rounds. Each round sleeps 10 ms of real time so server and worker
        // threads can run, then advances the main looper 10 ms so posted and delayed tasks due by
        // then run. That bounds the wait at about ten seconds plus the condition's own cost. The
        // final check asks once more, so a condition met on the last round still passes.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.call());
    }

    /** Starts the activity that the given one launched last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so each started activity can be
        // taken only once. The assertion fails on null and on an intent for another class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && type.getName().equals(intent.getComponent().getClassName()));
        // setup() takes the new activity through create, start, post-create, resume and visible,
        // using the same intent it was launched with.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view ends the walk for its whole subtree, so children of a GONE or INVISIBLE
        // parent are never collected even when they are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. EditText and Button are TextViews too, so their text is
        // included. A parent is listed before its children, and the children in index order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The device's media scanner: with targetSdk 22 a camera intent's file address is turned
     * into a media-store address, which Robolectric has no provider for.
     */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // Any method and argument get the same bundle, holding one fixed media-store address
            // under Intent.EXTRA_STREAM.
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * The other provider operations hold no data: queries give null and writes report zero
         * rows.
         */
        public boolean onCreate() { return true; }
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(android.net.Uri u) { return null; }
        public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    public static void installMediaScanner() {
        // Registers the provider under MediaStore.AUTHORITY so content requests for that authority
        // reach MediaScanner. It must be installed before the flow that needs the address runs.
        Robolectric.buildContentProvider(MediaScanner.class).create(android.provider.MediaStore.AUTHORITY);
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
