/*
 * Stand-in for the Easemob IM SDK 2.x (not served): contacts and blacklist of the user logged in
 * (see EMChat). Both are kept per user and saved in SharedPreferences. Contact requests go to the
 * other user: its EMContactListener is called (on the main thread) if it is the user logged in
 * here and the app is ready (EMChat.setAppInited), otherwise the event waits until then.
 */
package com.easemob.chat;

import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMContactManager {

    /** A contact event on its way to a user. */
    static final class ContactEvent {
        enum Kind { ADDED, DELETED, INVITED, AGREED, REFUSED }

        final Kind kind;
        final String username;
        final String reason;

        ContactEvent(Kind kind, String username, String reason) {
            this.kind = kind;
            this.username = username;
            this.reason = reason;
        }
    }

    private final EMChat chat;
    private final ChatStore store;
    private EMContactListener contactListener;

    EMContactManager(EMChat chat) {
        this.chat = chat;
        this.store = chat.store;
    }

    public static EMContactManager getInstance() {
        return EMChat.getInstance().contactManager;
    }

    public void setContactListener(EMContactListener listener) {
        synchronized (store) {
            contactListener = listener;
        }
    }

    public List<String> getContactUserNames() throws EaseMobException {
        synchronized (store) {
            return new ArrayList<String>(requireUser().contacts);
        }
    }

    /** Sends a contact request; the other user gets onContactInvited(me, reason). */
    public void addContact(String toAddUsername, String reason) throws EaseMobException {
        synchronized (store) {
            ChatStore.Account me = requireUser();
            if (toAddUsername == null || toAddUsername.equals(me.name)) {
                throw new EaseMobException(EMError.GENERAL_ERROR, "can not add this user: " + toAddUsername);
            }
            ChatStore.Account other = store.account(toAddUsername);
            other.invitations.put(me.name, reason);
            send(other, new ContactEvent(ContactEvent.Kind.INVITED, me.name, reason));
        }
    }

    /**
     * Accepts a request from username: both become contacts; I get onContactAdded, the requester
     * gets onContactAgreed and onContactAdded.
     */
    public void acceptInvitation(String username) throws EaseMobException {
        synchronized (store) {
            ChatStore.Account me = requireUser();
            if (me.invitations.remove(username) == null) {
                throw new EaseMobException(EMError.GENERAL_ERROR, "no invitation from " + username);
            }
            ChatStore.Account other = store.account(username);
            addUnique(me.contacts, username);
            addUnique(other.contacts, me.name);
            store.save(me);
            store.save(other);
            send(me, new ContactEvent(ContactEvent.Kind.ADDED, username, null));
            send(other, new ContactEvent(ContactEvent.Kind.AGREED, me.name, null));
            send(other, new ContactEvent(ContactEvent.Kind.ADDED, me.name, null));
        }
    }

    /** Refuses a request from username, who gets onContactRefused(me). */
    public void refuseInvitation(String username) throws EaseMobException {
        synchronized (store) {
            ChatStore.Account me = requireUser();
            if (me.invitations.remove(username) == null) {
                throw new EaseMobException(EMError.GENERAL_ERROR, "no invitation from " + username);
            }
            send(store.account(username), new ContactEvent(ContactEvent.Kind.REFUSED, me.name, null));
        }
    }

    /** Ends the contact on both sides; the other user gets onContactDeleted([me]). */
    public void deleteContact(String username) throws EaseMobException {
        synchronized (store) {
            ChatStore.Account me = requireUser();
            ChatStore.Account other = store.account(username);
            me.contacts.remove(username);
            other.contacts.remove(me.name);
            store.save(me);
            store.save(other);
            send(other, new ContactEvent(ContactEvent.Kind.DELETED, me.name, null));
        }
    }

    /**
     * Blocks a user's messages to me. With both = true my messages to that user are blocked too.
     */
    public void addUserToBlackList(String username, boolean both) throws EaseMobException {
        synchronized (store) {
            ChatStore.Account me = requireUser();
            addUnique(me.blacklist, username);
            if (both) {
                me.blockedBoth.add(username);
            } else {
                me.blockedBoth.remove(username);
            }
            store.save(me);
        }
    }

    public void deleteUserFromBlackList(String username) throws EaseMobException {
        synchronized (store) {
            ChatStore.Account me = requireUser();
            me.blacklist.remove(username);
            me.blockedBoth.remove(username);
            store.save(me);
        }
    }

    /** The blacklist of the user logged in here; empty when nobody is. */
    public List<String> getBlackListUsernames() {
        synchronized (store) {
            ChatStore.Account me = store.current();
            if (me == null) {
                return new ArrayList<String>();
            }
            return new ArrayList<String>(me.blacklist);
        }
    }

    /**
     * Returns the local blacklist, as getBlackListUsernames does, except that it throws when
     * nobody is logged in; the SDK asks the server for the list instead.
     */
    public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
        synchronized (store) {
            return new ArrayList<String>(requireUser().blacklist);
        }
    }

    /** Replaces the local blacklist of the user logged in here. */
    public void saveBlackList(List<String> usernames) {
        synchronized (store) {
            ChatStore.Account me = store.current();
            if (me == null || usernames == null) {
                return;
            }
            List<String> copy = new ArrayList<String>(usernames);
            me.blacklist.clear();
            me.blacklist.addAll(copy);
            me.blockedBoth.retainAll(copy);
            store.save(me);
        }
    }

    /** Hands the events that waited for this user to the listener (once the app is ready). */
    void deliverPending(ChatStore.Account account) {
        List<ContactEvent> pending = new ArrayList<ContactEvent>(account.pendingContactEvents);
        account.pendingContactEvents.clear();
        for (ContactEvent event : pending) {
            send(account, event);
        }
    }

    private void send(ChatStore.Account target, final ContactEvent event) {
        if (!store.isOnline(target.name) || !chat.isAppInited()) {
            target.pendingContactEvents.add(event);
            return;
        }
        final EMContactListener listener = contactListener;
        if (listener == null) {
            return;
        }
        EMChat.post(new Runnable() {
            @Override
            public void run() {
                switch (event.kind) {
                    case ADDED:
                        listener.onContactAdded(new ArrayList<String>(Collections.singletonList(event.username)));
                        break;
                    case DELETED:
                        listener.onContactDeleted(new ArrayList<String>(Collections.singletonList(event.username)));
                        break;
                    case INVITED:
                        listener.onContactInvited(event.username, event.reason);
                        break;
                    case AGREED:
                        listener.onContactAgreed(event.username);
                        break;
                    case REFUSED:
                        listener.onContactRefused(event.username);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private ChatStore.Account requireUser() throws EaseMobException {
        ChatStore.Account me = store.current();
        if (me == null) {
            throw new EaseMobException(EMError.NOT_CONNECTED, "not logged in");
        }
        return me;
    }

    private static void addUnique(List<String> list, String username) {
        if (!list.contains(username)) {
            list.add(username);
        }
    }
}
