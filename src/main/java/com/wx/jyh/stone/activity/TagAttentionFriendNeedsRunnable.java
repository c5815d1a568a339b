/*
 * Runnable that puts TagAttentionActivity's pull-to-refresh list into refreshing state when run,
 * so the refresh can be posted.
 */
package com.wx.jyh.stone.activity;

class TagAttentionFriendNeedsRunnable implements Runnable {
    private final TagAttentionActivity activity;

            TagAttentionFriendNeedsRunnable(TagAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runnable wrapper that calls setRefreshing() on the activity's list view.
        activity.listView.setRefreshing();
    }
}
