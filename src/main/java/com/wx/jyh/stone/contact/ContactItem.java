/*
 * Plain holder for one contact row: the displayed nickname, its sort letter and the User it stands
 * for. ContactActivity fills it, and the adapter and comparator read it.
 */
package com.wx.jyh.stone.contact;

import com.wx.jyh.stone.model.User;

/**
 * 通讯录的一项：昵称、排序字母（"A"–"Z"或"#"）和用户
 */
public class ContactItem {

    private String nickname;
    private String sortLetter;
    private User user;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
