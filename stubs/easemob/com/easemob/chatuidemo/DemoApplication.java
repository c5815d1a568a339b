/*
 * Stand-in for the Easemob demo UI (not published). Not the Android Application (the manifest's is
 * ClientApplication): a singleton that sets up the chat helper for the running Application and
 * logs the app's user in to the in-memory chat. A new Application (a new process, a new
 * Robolectric test) gets a new instance, matching EMChat.
 */
package com.easemob.chatuidemo;

import com.easemob.EMCallBack;
import com.easemob.EMError;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;

import java.util.Map;

public class DemoApplication {

    private static final String TAG = "DemoApplication";

    private static DemoApplication instance;

    private final EMChat chat;
    public final DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

    private DemoApplication(EMChat chat) {
        this.chat = chat;
    }

    public static synchronized DemoApplication getInstance() {
        EMChat chat = EMChat.getInstance();
        if (instance == null || instance.chat != chat) {
            instance = new DemoApplication(chat);
            instance.hxSDKHelper.onInit(chat.getAppContext());
        }
        return instance;
    }

    /** The contact list in memory (user name -> User); the app may change it. */
    public Map<String, User> getContactList() {
        return hxSDKHelper.getContactList();
    }

    public void setContactList(Map<String, User> contactList) {
        hxSDKHelper.setContactList(contactList);
    }

    /** Logs out of the chat; callback may be null. */
    public void logout(EMCallBack callback) {
        hxSDKHelper.logout(callback);
    }

    /**
     * Logs the user in, registering the account first when it is new. Does nothing when this user
     * is already logged in and connected; another user logged in before is logged out first.
     */
    public void loginOrRegister(final String username, String password) {
        EMChatManager chatManager = EMChatManager.getInstance();
        String current = chatManager.getCurrentUser();
        if (username.equals(current) && chatManager.isConnected()) {
            return;
        }
        if (current != null && !username.equals(current)) {
            logout(null);
        }
        try {
            chatManager.createAccountOnServer(username, password);
        } catch (EaseMobException e) {
            if (e.getErrorCode() != EMError.USER_ALREADY_EXISTS) {
                EMLog.e(TAG, "register failed: " + e.getMessage());
                return;
            }
        }
        chatManager.login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                EMLog.d(TAG, "login ok: " + username);
            }

            @Override
            public void onError(int code, String message) {
                EMLog.e(TAG, "login failed: " + code + " " + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
