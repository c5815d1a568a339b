/*
 * Stand-in for the Easemob IM SDK 2.x (not served). The stand-in is an in-memory chat inside the
 * process: EMChat holds the store (accounts, conversations, contacts, blacklists, groups) and the
 * three managers. One EMChat lives per Application: when the running Application changes (a new
 * process, or a new Robolectric test), a fresh EMChat with an empty store and no listeners takes
 * over. Contacts and blacklists are also kept in SharedPreferences ("em_roster_<user>") of that
 * Application, so they outlive the in-memory store.
 */
package com.easemob.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class EMChat {

    private static EMChat instance;
    private static Method currentApplication;

    /** The Application this instance belongs to (null outside Android). */
    private final Context application;
    private Context appContext;
    /** Set by the app once its listeners are in; reset at logout. */
    boolean appInited;

    final ChatStore store;
    final EMChatManager chatManager;
    final EMContactManager contactManager;
    final EMGroupManager groupManager;

    private EMChat(Context application) {
        this.application = application;
        store = new ChatStore(this);
        chatManager = new EMChatManager(this);
        contactManager = new EMContactManager(this);
        groupManager = new EMGroupManager(this);
    }

    public static synchronized EMChat getInstance() {
        Context app = currentApplication();
        if (instance == null || (app != null && instance.application != app)) {
            instance = new EMChat(app);
        }
        return instance;
    }

    /**
     * Sets the context whose SharedPreferences keep contacts and blacklists.
     */
    public void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    /**
     * The app tells the SDK it is ready for events (HXSDKHelper.notifyForRecevingEvents): offline
     * messages and contact events that waited for the user logged in are handed out now.
     */
    public void setAppInited() {
        synchronized (store) {
            appInited = true;
        }
        chatManager.deliverPending();
    }

    public boolean isAppInited() {
        synchronized (store) {
            return appInited;
        }
    }

    public boolean isLoggedIn() {
        return chatManager.getCurrentUser() != null;
    }

    /** The context given to init, else the running Application. */
    public Context getAppContext() {
        return appContext != null ? appContext : application;
    }

    /** Listeners are called on the main thread, after the call that caused them returns. */
    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static Context currentApplication() {
        try {
            if (currentApplication == null) {
                currentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            }
            return (Context) currentApplication.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
