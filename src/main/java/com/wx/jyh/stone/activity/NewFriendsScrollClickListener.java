/*
 * Scroll-to-top click handler for the new-friends list: redraws the adapter, sets the selection to
 * row 0 and smooth-scrolls there.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class NewFriendsScrollClickListener implements View.OnClickListener {
    final NewFriendsActivity activity;

    NewFriendsScrollClickListener(NewFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.friendAdapter.notifyDataSetChanged();
        activity.friendList.setSelection(0);
        activity.friendList.smoothScrollToPosition(0);
    }
}
