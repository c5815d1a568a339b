package com.wx.jyh.stone.activity;

/**
 * Runnable that calls setRefreshing() on the fragment's tag list.
 */
class MyTagsRefreshRunnable implements Runnable {
    final MyTagsActivity.MyTagsFragment fragment;

    MyTagsRefreshRunnable(MyTagsActivity.MyTagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.tagList.setRefreshing();
    }
}
