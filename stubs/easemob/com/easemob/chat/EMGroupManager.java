/*
 * Stand-in for the Easemob IM SDK 2.x (not served): the groups the user logged in belongs to
 * (see EMChat), and the group change listeners.
 */
package com.easemob.chat;

import com.easemob.EMError;
import com.easemob.EMGroupChangeListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

    private final ChatStore store;
    private final List<EMGroupChangeListener> groupChangeListeners = new ArrayList<EMGroupChangeListener>();

    EMGroupManager(EMChat chat) {
        this.store = chat.store;
    }

    public static EMGroupManager getInstance() {
        return EMChat.getInstance().groupManager;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        synchronized (store) {
            if (listener != null && !groupChangeListeners.contains(listener)) {
                groupChangeListeners.add(listener);
            }
        }
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        synchronized (store) {
            groupChangeListeners.remove(listener);
        }
    }

    /** Groups of the user logged in here (empty when nobody is). */
    public List<EMGroup> getAllGroups() {
        synchronized (store) {
            List<EMGroup> mine = new ArrayList<EMGroup>();
            if (store.currentUser == null) {
                return mine;
            }
            for (EMGroup group : store.groups.values()) {
                if (group.getMembers().contains(store.currentUser)) {
                    mine.add(group);
                }
            }
            return mine;
        }
    }

    /**
     * Reads the same in-memory groups as getAllGroups, whereas the SDK method asks the server over
     * the network.
     */
    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        synchronized (store) {
            if (store.currentUser == null) {
                throw new EaseMobException(EMError.NOT_CONNECTED, "not logged in");
            }
        }
        return getAllGroups();
    }

    public EMGroup getGroup(String groupId) {
        synchronized (store) {
            return store.groups.get(groupId);
        }
    }
}
