/*
 * When run, switches the homepage list into its refreshing display; the fragment's homepageList
 * must be non-null at that moment.
 */
package com.wx.jyh.stone.fragment;

/**
 * Reaches the fragment through the runnable that posted it.
 */
class HomepageSetRefreshingRunnable implements Runnable{
    final HomepageRefreshRunnable refresher;
    HomepageSetRefreshingRunnable(HomepageRefreshRunnable refresher){
        this.refresher=refresher;
    }
    @Override
    public void run() {
        refresher.fragment.homepageList.setRefreshing();
    }
}
