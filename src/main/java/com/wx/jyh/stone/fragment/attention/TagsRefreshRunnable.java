package com.wx.jyh.stone.fragment.attention;

/**
 * Deferred call to setRefreshing() on the fragment's list view.
 */
class TagsRefreshRunnable implements Runnable {

        final AttentionTagsFragment fragment;

        TagsRefreshRunnable(AttentionTagsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.listView.setRefreshing();
        }
    }
