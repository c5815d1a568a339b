/*
 * Runnable that shows the soft keyboard for OtherUserActivity's comment input when run, so it can
 * be posted or delayed.
 */
package com.wx.jyh.stone.activity;

import com.wx.xframework.bitmap.KeyboardUtils;

class OtherUserCommentFocusRunnable implements Runnable {
    final OtherUserActivity activity;

    OtherUserCommentFocusRunnable(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        KeyboardUtils.showKeyboard(activity.commentInput);
    }
}
