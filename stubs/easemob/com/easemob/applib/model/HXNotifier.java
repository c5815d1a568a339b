/*
 * Stand-in for the Easemob demo UI library (not published): new-message notifier. The stand-in
 * only logs; it shows no notification and plays no sound.
 */
package com.easemob.applib.model;

import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;

public class HXNotifier {

    private static final String TAG = "HXNotifier";

    public void onNewMsg(EMMessage message) {
        EMLog.d(TAG, "new message: " + message);
    }

    /** message may be null (contact and group notices). */
    public void viberateAndPlayTone(EMMessage message) {
        EMLog.d(TAG, "vibrate and play tone for: " + message);
    }
}
