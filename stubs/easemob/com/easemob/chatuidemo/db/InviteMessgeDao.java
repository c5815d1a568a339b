/*
 * Stand-in for the Easemob demo UI (not published): the contact requests and group applications of
 * the chat user logged in, kept as a JSON list in SharedPreferences "em_invites_<user>".
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.util.EMLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class InviteMessgeDao {

    private final Context context;

    public InviteMessgeDao(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Stores the message and returns its new id. */
    public synchronized Integer saveMessage(InviteMessage message) {
        SharedPreferences prefs = prefs();
        int id = prefs.getInt("next_id", 1);
        message.setId(id);
        JSONArray list = read(prefs);
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("from", message.getFrom());
            json.put("time", message.getTime());
            json.put("reason", message.getReason());
            json.put("status", message.getStatus() == null ? null : message.getStatus().name());
            json.put("groupId", message.getGroupId());
            json.put("groupName", message.getGroupName());
            list.put(json);
        } catch (JSONException e) {
            EMLog.e("InviteMessgeDao", "can not store invite: " + e.getMessage());
        }
        prefs.edit().putInt("next_id", id + 1).putString("list", list.toString()).commit();
        return id;
    }

    public synchronized List<InviteMessage> getMessagesList() {
        List<InviteMessage> messages = new ArrayList<InviteMessage>();
        JSONArray list = read(prefs());
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            if (json == null) {
                continue;
            }
            InviteMessage message = new InviteMessage();
            message.setId(json.optInt("id"));
            message.setFrom(string(json, "from"));
            message.setTime(json.optLong("time"));
            message.setReason(string(json, "reason"));
            String status = string(json, "status");
            if (status != null) {
                message.setStatus(InviteMessage.InviteMesageStatus.valueOf(status));
            }
            message.setGroupId(string(json, "groupId"));
            message.setGroupName(string(json, "groupName"));
            messages.add(message);
        }
        return messages;
    }

    /** Removes every message from this user. */
    public synchronized void deleteMessage(String from) {
        SharedPreferences prefs = prefs();
        JSONArray list = read(prefs);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            if (json != null && !(from != null && from.equals(string(json, "from")))) {
                kept.put(json);
            }
        }
        prefs.edit().putString("list", kept.toString()).commit();
    }

    private static String string(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    private static JSONArray read(SharedPreferences prefs) {
        try {
            return new JSONArray(prefs.getString("list", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private SharedPreferences prefs() {
        String owner = EMChatManager.getInstance().getCurrentUser();
        return context.getSharedPreferences("em_invites_" + (owner == null ? "" : owner), Context.MODE_PRIVATE);
    }
}
