package com.wx.jyh.stone.fragment;

/**
 * Attaches the fragment as refresh listener, then 200 ms later runs HomepageSetRefreshingRunnable.
 */
class HomepageRefreshRunnable implements Runnable{
    final HomepageFragment fragment;
    HomepageRefreshRunnable(HomepageFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void run() {
        fragment.homepageList.setOnRefreshListener(fragment);
        fragment.homepageList.postDelayed(new HomepageSetRefreshingRunnable(this), 200);
    }
}
