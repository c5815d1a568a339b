package com.wx.jyh.stone.fragment.attention;

/**
 * Deferred call to setRefreshing() on the fragment's list view.
 */
class UserRefreshRunnable implements Runnable {

        final AttentionUserFragment fragment;

        UserRefreshRunnable(AttentionUserFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.listView.setRefreshing();
        }
    }
