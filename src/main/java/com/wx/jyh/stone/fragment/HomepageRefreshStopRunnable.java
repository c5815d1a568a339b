package com.wx.jyh.stone.fragment;

/**
 * Reaches the fragment through the runnable that posted it.
 */
class HomepageRefreshStopRunnable implements Runnable{
    final HomepageRefreshRunnable refresher;
    HomepageRefreshStopRunnable(HomepageRefreshRunnable refresher){
        this.refresher=refresher;
    }
    @Override
    public void run() {
        refresher.fragment.homepageList.setRefreshing();
    }
}
