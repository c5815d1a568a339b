/*
 * Stand-in for the Easemob demo UI (not published): the local contact list of the chat user logged
 * in, kept in SharedPreferences "em_contacts_<user>" (one entry per user name).
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;
import com.easemob.util.EMLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the Easemob demo's UserDao, which reads and writes an SQLite table through its database
 * helper, this stub keeps each contact as a JSON string of nick and header stored under the user
 * name.
 */
public class UserDao {

    private final Context context;

    public UserDao(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Replaces the stored list. */
    public void saveContactList(List<User> contactList) {
        SharedPreferences.Editor editor = prefs().edit().clear();
        for (User user : contactList) {
            editor.putString(user.getUsername(), toJson(user));
        }
        editor.commit();
    }

    public Map<String, User> getContactList() {
        Map<String, User> users = new HashMap<String, User>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            User user = new User();
            user.setUsername(entry.getKey());
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                user.setNick(json.has("nick") ? json.getString("nick") : null);
                user.setHeader(json.has("header") ? json.getString("header") : null);
            } catch (JSONException e) {
                EMLog.e("UserDao", "bad contact " + entry.getKey());
            }
            users.put(entry.getKey(), user);
        }
        return users;
    }

    public void saveContact(User user) {
        prefs().edit().putString(user.getUsername(), toJson(user)).commit();
    }

    public void deleteContact(String username) {
        prefs().edit().remove(username).commit();
    }

    private static String toJson(User user) {
        JSONObject json = new JSONObject();
        try {
            json.put("nick", user.getNick());
            json.put("header", user.getHeader());
        } catch (JSONException e) {
            // put with a String key does not fail
        }
        return json.toString();
    }

    private SharedPreferences prefs() {
        String owner = EMChatManager.getInstance().getCurrentUser();
        return context.getSharedPreferences("em_contacts_" + (owner == null ? "" : owner), Context.MODE_PRIVATE);
    }
}
