/*
 * Stand-in for the Easemob IM SDK 2.x (not served): the messages exchanged with one user or group,
 * with the count of received messages not yet read.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat,
        GroupChat,
        ChatRoom
    }

    private final String username;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    EMConversation(String username, EMConversationType type) {
        this.username = username;
        this.type = type;
    }

    /** The peer's user name, or the group id. */
    public String getUserName() {
        return username;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    /** Marks every message read. */
    public synchronized void resetUnreadMsgCount() {
        unreadMsgCount = 0;
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMMessage message : messages) {
            if (msgId != null && msgId.equals(message.getMsgId())) {
                return message;
            }
        }
        return null;
    }

    /** Adds a message once (by id); an unread received message raises the unread count. */
    synchronized void addMessage(EMMessage message) {
        if (message.getMsgId() != null && getMessage(message.getMsgId()) != null) {
            return;
        }
        messages.add(message);
        if (message.direct == EMMessage.Direct.RECEIVE && message.isUnread()) {
            unreadMsgCount++;
        }
    }
}
