/*
 * Stand-in for the Easemob IM SDK 2.x (not served): a chat group.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final String groupId;
    private String groupName;
    private final List<String> members = new ArrayList<String>();

    public EMGroup(String groupId) {
        this.groupId = groupId;
        // Here the name is always the group id, whereas SDK groups carry their own name.
        this.groupName = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }
}
