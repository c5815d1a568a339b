/*
 * Stand-in for the Easemob IM SDK 2.x (not served): login, connection, conversations and messages
 * of the in-memory chat (see EMChat). A message sent by one user lands in the receiver's
 * conversation (unread + 1); when the receiver is the user logged in here, the registered event
 * listeners get EventNewMessage, otherwise the message waits and comes as EventOfflineMessage at
 * the receiver's next login (once the app has called EMChat.setAppInited). Listeners are called on
 * the main thread.
 *
 * Plain methods for tests (not in the real SDK): sendMessageAs(from, message) sends as another user;
 * notifyAccountRemoved() / notifyLoggedInElsewhere() disconnect the user logged in here and call
 * onDisconnected(EMError.USER_REMOVED = -1023 / EMError.CONNECTION_CONFLICT = -1014).
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EMChatManager {

    private static final String TAG = "EMChatManager";

    private final EMChat chat;
    private final ChatStore store;
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    /** Listener -> the events it wants. */
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners =
        new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();

    EMChatManager(EMChat chat) {
        this.chat = chat;
        this.store = chat.store;
    }

    public static EMChatManager getInstance() {
        return EMChat.getInstance().chatManager;
    }

    // ---------------------------------------------------------------- accounts and connection

    public void createAccountOnServer(String username, String password) throws EaseMobException {
        // Only the in-memory password map is touched, so this returns at once; the SDK makes a
        // blocking network call to the server that must not run on the main thread.
        if (username == null || username.length() == 0) {
            throw new EaseMobException(EMError.INVALID_PASSWORD_USERNAME, "empty user name");
        }
        synchronized (store) {
            if (store.passwords.containsKey(username)) {
                throw new EaseMobException(EMError.USER_ALREADY_EXISTS, "user already exists: " + username);
            }
            store.passwords.put(username, password);
        }
    }

    /**
     * Logs in (replacing any user logged in before). On success: callback.onSuccess, then
     * onConnected for every connection listener. EventOfflineMessage and pending contact events, if
     * any came while the user was away, follow once the app is ready (EMChat.setAppInited).
     */
    public void login(final String username, String password, final EMCallBack callback) {
        synchronized (store) {
            String known = store.passwords.get(username);
            if (known == null || !known.equals(password)) {
                postError(callback, EMError.INVALID_PASSWORD_USERNAME, "invalid user name or password");
                return;
            }
            store.currentUser = username;
            store.connected = true;
            ChatStore.Account account = store.account(username);
            if (callback != null) {
                // Callbacks and listeners are posted to the main thread here, whereas the SDK
                // calls them on its own background threads, which is why app code written for it
                // switches to the UI thread itself.
                EMChat.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }
            for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
                postConnected(listener);
            }
            if (chat.isAppInited()) {
                deliverPending(account);
            }
        }
        EMLog.d(TAG, "logged in: " + username);
    }

    /** Hands what waited for the user logged in here to the app: offline messages, contact events. */
    void deliverPending() {
        synchronized (store) {
            ChatStore.Account account = store.current();
            if (account != null && store.connected) {
                deliverPending(account);
            }
        }
    }

    private void deliverPending(ChatStore.Account account) {
        if (!account.offline.isEmpty()) {
            List<EMMessage> offline = new ArrayList<EMMessage>(account.offline);
            account.offline.clear();
            fireEvent(EMNotifierEvent.Event.EventOfflineMessage, offline);
        }
        chat.contactManager.deliverPending(account);
    }

    /** Also ends the app's readiness: after the next login the app calls setAppInited again. */
    public void logout() {
        synchronized (store) {
            store.currentUser = null;
            store.connected = false;
            chat.appInited = false;
        }
    }

    public void logout(final EMCallBack callback) {
        logout();
        if (callback != null) {
            EMChat.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    /** The user logged in here, or null. */
    public String getCurrentUser() {
        synchronized (store) {
            return store.currentUser;
        }
    }

    public boolean isConnected() {
        synchronized (store) {
            return store.connected;
        }
    }

    /** If already connected, the listener gets onConnected at once (posted). */
    public void addConnectionListener(EMConnectionListener listener) {
        synchronized (store) {
            if (listener == null || connectionListeners.contains(listener)) {
                return;
            }
            connectionListeners.add(listener);
            if (store.connected) {
                postConnected(listener);
            }
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        synchronized (store) {
            connectionListeners.remove(listener);
        }
    }

    /** Test hook: the account logged in here was removed on the server. */
    public void notifyAccountRemoved() {
        synchronized (store) {
            if (store.currentUser == null) {
                return;
            }
            store.removeAccount(store.currentUser);
            disconnect(EMError.USER_REMOVED);
        }
    }

    /** Test hook: the account logged in here logged in on another device. */
    public void notifyLoggedInElsewhere() {
        synchronized (store) {
            if (store.currentUser == null) {
                return;
            }
            disconnect(EMError.CONNECTION_CONFLICT);
        }
    }

    private void disconnect(final int error) {
        store.connected = false;
        for (final EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
            EMChat.post(new Runnable() {
                @Override
                public void run() {
                    if (isConnectionListener(listener)) {
                        listener.onDisconnected(error);
                    }
                }
            });
        }
    }

    private void postConnected(final EMConnectionListener listener) {
        EMChat.post(new Runnable() {
            @Override
            public void run() {
                if (isConnectionListener(listener)) {
                    listener.onConnected();
                }
            }
        });
    }

    private boolean isConnectionListener(EMConnectionListener listener) {
        synchronized (store) {
            return connectionListeners.contains(listener);
        }
    }

    // ---------------------------------------------------------------- events

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        synchronized (store) {
            eventListeners.put(listener, new ArrayList<EMNotifierEvent.Event>(Arrays.asList(events)));
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (store) {
            eventListeners.remove(listener);
        }
    }

    /** The real SDK uses this to clear notifications; nothing to do here. */
    public void activityResumed() {
    }

    /** Posts the event to every listener registered for it (checked again when it runs). */
    void fireEvent(final EMNotifierEvent.Event event, Object data) {
        final EMNotifierEvent notifierEvent = new EMNotifierEvent(event, data);
        for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : eventListeners.entrySet()) {
            if (!entry.getValue().contains(event)) {
                continue;
            }
            final EMEventListener listener = entry.getKey();
            EMChat.post(new Runnable() {
                @Override
                public void run() {
                    boolean registered;
                    synchronized (store) {
                        List<EMNotifierEvent.Event> wanted = eventListeners.get(listener);
                        registered = wanted != null && wanted.contains(event);
                    }
                    if (registered) {
                        listener.onEvent(notifierEvent);
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------- conversations

    /**
     * The conversation of the user logged in here with a user (or group id), created when missing.
     * With nobody logged in, an empty conversation that is not kept.
     */
    public EMConversation getConversation(String username) {
        synchronized (store) {
            ChatStore.Account account = store.current();
            if (account == null) {
                return new EMConversation(username, EMConversation.EMConversationType.Chat);
            }
            return store.conversation(account, username, null);
        }
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        synchronized (store) {
            Hashtable<String, EMConversation> all = new Hashtable<String, EMConversation>();
            ChatStore.Account account = store.current();
            if (account != null) {
                all.putAll(account.conversations);
            }
            return all;
        }
    }

    /** Unread messages over all conversations of the user logged in here. */
    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /**
     * Stores a message built by the app in the conversation of the user logged in here: a group
     * message under its group id, a received one under its sender, a sent one under its receiver.
     */
    public void saveMessage(EMMessage message) {
        synchronized (store) {
            ChatStore.Account account = store.current();
            if (account == null) {
                EMLog.e(TAG, "saveMessage without login: " + message);
                return;
            }
            String key;
            if (message.getChatType() != EMMessage.ChatType.Chat) {
                key = message.getTo();
            } else if (message.direct == EMMessage.Direct.RECEIVE) {
                key = message.getFrom();
            } else {
                key = message.getTo();
            }
            if (message.getMsgId() == null) {
                message.setMsgId(UUID.randomUUID().toString());
            }
            store.conversation(account, key, message.getChatType()).addMessage(message);
        }
    }

    // ---------------------------------------------------------------- sending

    /**
     * Sends a message (receiver set with setReceipt) as the user logged in here. The message is kept
     * in the sender's conversation with status SUCCESS or FAIL; the callback (may be null) is told.
     */
    public void sendMessage(EMMessage message, final EMCallBack callback) {
        int error;
        String reason;
        // The status is already SUCCESS or FAIL when this method returns, whereas the SDK sends in
        // the background and sets the status later.
        synchronized (store) {
            if (store.currentUser == null) {
                error = EMError.NOT_CONNECTED;
                reason = "not logged in";
                message.status = EMMessage.Status.FAIL;
            } else if (!store.connected) {
                keepSent(store.currentUser, message);
                error = EMError.NOT_CONNECTED;
                reason = "not connected";
                message.status = EMMessage.Status.FAIL;
            } else {
                keepSent(store.currentUser, message);
                error = deliver(message);
                reason = error == 0 ? null : "send failed: " + error;
                message.status = error == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
            }
        }
        if (callback == null) {
            return;
        }
        if (error == 0) {
            EMChat.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        } else {
            postError(callback, error, reason);
        }
    }

    /**
     * Test hook: sends a message as another user (who need not be logged in), e.g. to the user
     * logged in here, who then gets EventNewMessage.
     */
    public void sendMessageAs(String from, EMMessage message) throws EaseMobException {
        int error;
        synchronized (store) {
            keepSent(from, message);
            error = deliver(message);
            message.status = error == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
        }
        if (error != 0) {
            throw new EaseMobException(error, "send failed: " + error);
        }
    }

    /** Fills in the sender side and keeps the message in the sender's conversation. */
    private void keepSent(String from, EMMessage message) {
        message.setFrom(from);
        message.direct = EMMessage.Direct.SEND;
        if (message.getMsgId() == null) {
            message.setMsgId(UUID.randomUUID().toString());
        }
        message.setMsgTime(System.currentTimeMillis());
        message.status = EMMessage.Status.INPROGRESS;
        store.conversation(store.account(from), message.getTo(), message.getChatType()).addMessage(message);
    }

    /** Puts a copy of a sent message in each receiver's conversation; returns 0 or an error code. */
    private int deliver(EMMessage sent) {
        if (sent.getTo() == null || sent.getBody() == null) {
            return EMError.GENERAL_ERROR;
        }
        if (sent.getBody() instanceof ImageMessageBody
                && !new File(((ImageMessageBody) sent.getBody()).getLocalUrl()).exists()) {
            return EMError.FILE_NOT_FOUND;
        }
        String from = sent.getFrom();
        if (sent.getChatType() == EMMessage.ChatType.Chat) {
            if (store.account(from).blockedBoth.contains(sent.getTo())) {
                return EMError.MESSAGE_BLOCKED;
            }
            ChatStore.Account receiver = store.account(sent.getTo());
            if (receiver.blacklist.contains(from)) {
                return EMError.MESSAGE_BLOCKED;
            }
            receive(receiver, sent.copyForReceiver());
            return 0;
        }
        EMGroup group = store.groups.get(sent.getTo());
        if (group == null || !group.getMembers().contains(from)) {
            return EMError.GENERAL_ERROR;
        }
        for (String member : group.getMembers()) {
            if (!member.equals(from)) {
                receive(store.account(member), sent.copyForReceiver());
            }
        }
        return 0;
    }

    private void receive(ChatStore.Account owner, EMMessage message) {
        String key = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
        store.conversation(owner, key, message.getChatType()).addMessage(message);
        if (store.isOnline(owner.name)) {
            fireEvent(EMNotifierEvent.Event.EventNewMessage, message);
        } else {
            owner.offline.add(message);
        }
    }

    private static void postError(final EMCallBack callback, final int code, final String message) {
        EMLog.d(TAG, message);
        if (callback == null) {
            return;
        }
        EMChat.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }
}
