/*
 * Click handler that refreshes PublicGroupListActivity's adapter and takes its group list back to
 * the top. It jumps to row 0 and then smooth-scrolls there.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class PublicGroupListScrollClickListener implements View.OnClickListener {

    final PublicGroupListActivity activity;

    PublicGroupListScrollClickListener(PublicGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.adapter.notifyDataSetChanged();
        activity.groupListView.setSelection(0);
        activity.groupListView.smoothScrollToPosition(0);
    }
}
