/*
 * Stand-in for the Easemob IM SDK 2.x (not served): told when the chat connection comes up or goes down.
 */
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    /**
     * @param error EMError.USER_REMOVED or EMError.CONNECTION_CONFLICT
     */
    void onDisconnected(int error);
}
