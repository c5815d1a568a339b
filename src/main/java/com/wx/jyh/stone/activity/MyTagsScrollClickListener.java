/*
 * Scroll-to-top click handler for the tag list: redraws the adapter, then sets the selection to 0
 * and also smooth-scrolls to 0 on the inner list view.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class MyTagsScrollClickListener implements View.OnClickListener {
    final MyTagsActivity.MyTagsFragment fragment;

    MyTagsScrollClickListener(MyTagsActivity.MyTagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tagAdapter.notifyDataSetChanged();
        fragment.tagList.getRefreshableView().setSelection(0);
        fragment.tagList.getRefreshableView().smoothScrollToPosition(0);

    }
}
