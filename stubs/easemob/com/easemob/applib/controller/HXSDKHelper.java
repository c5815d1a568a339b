/*
 * Stand-in for the Easemob demo UI library (not published): the app's helper around the chat SDK.
 * It fetches groups, contacts and blacklist "from the server" (posted to the main thread), keeps
 * whether each is synced, and tells the SDK when the app is ready for events. The one instance is
 * the DemoHXSDKHelper made by DemoApplication.getInstance().
 */
package com.easemob.applib.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.applib.model.HXNotifier;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;

import java.util.List;

public abstract class HXSDKHelper {

    private static final String TAG = "HXSDKHelper";

    private static HXSDKHelper me;

    protected Context appContext;
    protected HXNotifier notifier;

    private boolean groupsSyncedWithServer;
    private boolean contactsSyncedWithServer;
    private boolean blackListSyncedWithServer;
    private boolean syncingGroups;
    private boolean syncingContacts;
    private boolean syncingBlackList;
    private boolean alreadyNotified;

    protected HXSDKHelper() {
        me = this;
    }

    /** The demo's helper (a DemoHXSDKHelper), set up by DemoApplication. */
    public static HXSDKHelper getInstance() {
        DemoApplication.getInstance();
        return me;
    }

    public synchronized void onInit(Context context) {
        appContext = context;
        EMChat.getInstance().init(context);
        notifier = createNotifier();
    }

    protected HXNotifier createNotifier() {
        return new HXNotifier();
    }

    public Context getAppContext() {
        return appContext;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public synchronized boolean isGroupsSyncedWithServer() {
        return groupsSyncedWithServer;
    }

    public synchronized boolean isContactsSyncedWithServer() {
        return contactsSyncedWithServer;
    }

    public synchronized boolean isBlackListSyncedWithServer() {
        return blackListSyncedWithServer;
    }

    /**
     * This stub only records the flag, while the demo helper also calls its registered sync
     * listeners; the same holds for the contacts and blacklist variants below.
     */
    public synchronized void notifyGroupSyncListeners(boolean success) {
        groupsSyncedWithServer = success;
    }

    public synchronized void notifyContactsSyncListener(boolean success) {
        contactsSyncedWithServer = success;
    }

    public synchronized void notifyBlackListSyncListener(boolean success) {
        blackListSyncedWithServer = success;
    }

    /** Once groups and contacts are in, the SDK may hand out its events. */
    public synchronized void notifyForRecevingEvents() {
        if (alreadyNotified) {
            return;
        }
        EMChat.getInstance().setAppInited();
        alreadyNotified = true;
    }

    /** callback.onSuccess gets the List<EMGroup> of the user logged in. */
    public void asyncFetchGroupsFromServer(final EMValueCallBack<List<EMGroup>> callback) {
        synchronized (this) {
            if (syncingGroups) {
                return;
            }
            syncingGroups = true;
        }
        // This stub runs the fetch on the main thread, while the demo helper fetches on a
        // background thread because Android forbids network calls on the main thread.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<EMGroup> groups = EMGroupManager.getInstance().getGroupsFromServer();
                    synchronized (HXSDKHelper.this) {
                        groupsSyncedWithServer = true;
                        syncingGroups = false;
                    }
                    callback.onSuccess(groups);
                } catch (EaseMobException e) {
                    synchronized (HXSDKHelper.this) {
                        syncingGroups = false;
                    }
                    callback.onError(e.getErrorCode(), e.toString());
                }
            }
        });
    }

    /** callback.onSuccess gets the contacts' user names (List<String>). */
    public void asyncFetchContactsFromServer(final EMValueCallBack<List<String>> callback) {
        synchronized (this) {
            if (syncingContacts) {
                return;
            }
            syncingContacts = true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> usernames = EMContactManager.getInstance().getContactUserNames();
                    synchronized (HXSDKHelper.this) {
                        contactsSyncedWithServer = true;
                        syncingContacts = false;
                    }
                    callback.onSuccess(usernames);
                } catch (EaseMobException e) {
                    synchronized (HXSDKHelper.this) {
                        syncingContacts = false;
                    }
                    callback.onError(e.getErrorCode(), e.toString());
                }
            }
        });
    }

    /** callback.onSuccess gets the blacklisted user names (List<String>). */
    public void asyncFetchBlackListFromServer(final EMValueCallBack<List<String>> callback) {
        synchronized (this) {
            if (syncingBlackList) {
                return;
            }
            syncingBlackList = true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> usernames = EMContactManager.getInstance().getBlackListUsernamesFromServer();
                    synchronized (HXSDKHelper.this) {
                        blackListSyncedWithServer = true;
                        syncingBlackList = false;
                    }
                    callback.onSuccess(usernames);
                } catch (EaseMobException e) {
                    synchronized (HXSDKHelper.this) {
                        syncingBlackList = false;
                    }
                    callback.onError(e.getErrorCode(), e.toString());
                }
            }
        });
    }

    /** Logs out of the chat; callback may be null. */
    public void logout(EMCallBack callback) {
        synchronized (this) {
            groupsSyncedWithServer = false;
            contactsSyncedWithServer = false;
            blackListSyncedWithServer = false;
            alreadyNotified = false;
        }
        EMLog.d(TAG, "logout");
        EMChatManager.getInstance().logout(callback);
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
