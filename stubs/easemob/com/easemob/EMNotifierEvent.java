/*
 * Stand-in for the Easemob IM SDK 2.x (not served): an event handed to an EMEventListener.
 * EventNewMessage carries the EMMessage, EventOfflineMessage the List<EMMessage> that arrived while
 * the user was away.
 */
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage,
        EventOfflineMessage,
        EventConversationListChanged
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
