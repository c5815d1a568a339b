/*
 * Stand-in for the Easemob demo UI (not published): a contact as the demo shows it.
 */
package com.easemob.chatuidemo.domain;

public class User {

    private String username;
    private String nick;
    /** First letter for the contact list's sections ("#" for others, "" for the fixed items). */
    private String header;
    private int unreadMsgCount;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }
}
