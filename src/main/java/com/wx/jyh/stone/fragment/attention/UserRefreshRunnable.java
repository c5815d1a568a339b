package com.wx.jyh.stone.fragment.attention;

/**
 * Deferred call to g() on the fragment's list view.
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
