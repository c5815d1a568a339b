package com.wx.jyh.stone.fragment.attention;

/**
 * Deferred call to setRefreshing() on the fragment's list view.
 */
class NeedsRefreshRunnable implements Runnable {

        final AttentionNeedsFragment fragment;

        NeedsRefreshRunnable(AttentionNeedsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.listView.setRefreshing();
        }
    }
