/*
 * Stand-in for the Easemob IM SDK 2.x (not served): contact (roster) events of the user logged in.
 */
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {

    void onContactAdded(List<String> usernameList);

    void onContactDeleted(List<String> usernameList);

    void onContactInvited(String username, String reason);

    void onContactAgreed(String username);

    void onContactRefused(String username);
}
