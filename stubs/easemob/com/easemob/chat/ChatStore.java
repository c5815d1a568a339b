/*
 * Stand-in for the Easemob IM SDK 2.x (not served): the in-memory "server" behind the managers.
 * Everything here is guarded by the store object's lock.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.util.EMLog;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps accounts, conversations, contacts, blacklists, groups and offline messages in process
 * memory, with contacts and blacklists also copied to SharedPreferences, whereas the real Easemob
 * SDK keeps this data on its chat server.
 */
final class ChatStore {

    private static final String TAG = "ChatStore";

    /** One user's data on the "server". */
    static final class Account {
        final String name;
        final LinkedHashMap<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
        final List<String> contacts = new ArrayList<String>();
        final List<String> blacklist = new ArrayList<String>();
        /** Users blocked in both directions (addUserToBlackList(user, true)). */
        final Set<String> blockedBoth = new HashSet<String>();
        /** Pending contact invitations: inviter -> reason. */
        final Map<String, String> invitations = new LinkedHashMap<String, String>();
        /** Contact events that happened while the user was not connected. */
        final List<EMContactManager.ContactEvent> pendingContactEvents = new ArrayList<EMContactManager.ContactEvent>();
        /** Messages received while the user was not connected. */
        final List<EMMessage> offline = new ArrayList<EMMessage>();

        Account(String name) {
            this.name = name;
        }
    }

    private final EMChat chat;
    final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    String currentUser;
    boolean connected;

    ChatStore(EMChat chat) {
        this.chat = chat;
    }

    boolean isOnline(String user) {
        return connected && user != null && user.equals(currentUser);
    }

    Account current() {
        return currentUser == null ? null : account(currentUser);
    }

    Account account(String user) {
        Account account = accounts.get(user);
        if (account == null) {
            account = new Account(user);
            load(account);
            accounts.put(user, account);
        }
        return account;
    }

    void removeAccount(String user) {
        accounts.remove(user);
        passwords.remove(user);
        SharedPreferences prefs = prefs(user);
        if (prefs != null) {
            prefs.edit().clear().commit();
        }
    }

    EMConversation conversation(Account owner, String key, EMMessage.ChatType chatType) {
        EMConversation conversation = owner.conversations.get(key);
        if (conversation == null) {
            EMConversation.EMConversationType type;
            if (chatType == EMMessage.ChatType.GroupChat || (chatType == null && groups.containsKey(key))) {
                type = EMConversation.EMConversationType.GroupChat;
            } else if (chatType == EMMessage.ChatType.ChatRoom) {
                type = EMConversation.EMConversationType.ChatRoom;
            } else {
                type = EMConversation.EMConversationType.Chat;
            }
            conversation = new EMConversation(key, type);
            owner.conversations.put(key, conversation);
        }
        return conversation;
    }

    /** Keeps contacts and blacklist of the account in its SharedPreferences. */
    void save(Account account) {
        SharedPreferences prefs = prefs(account.name);
        if (prefs == null) {
            return;
        }
        prefs.edit()
            .putString("contacts", new JSONArray(account.contacts).toString())
            .putString("blacklist", new JSONArray(account.blacklist).toString())
            .putString("blacklist_both", new JSONArray(account.blockedBoth).toString())
            .commit();
    }

    private void load(Account account) {
        SharedPreferences prefs = prefs(account.name);
        if (prefs == null) {
            return;
        }
        readList(prefs.getString("contacts", null), account.contacts);
        readList(prefs.getString("blacklist", null), account.blacklist);
        List<String> both = new ArrayList<String>();
        readList(prefs.getString("blacklist_both", null), both);
        account.blockedBoth.addAll(both);
    }

    private static void readList(String json, List<String> into) {
        if (json == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                into.add(array.getString(i));
            }
        } catch (JSONException e) {
            EMLog.e(TAG, "bad stored list: " + e.getMessage());
        }
    }

    private SharedPreferences prefs(String user) {
        Context context = chat.getAppContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("em_roster_" + user, Context.MODE_PRIVATE);
    }
}
