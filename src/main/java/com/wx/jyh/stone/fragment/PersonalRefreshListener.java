/*
 * Drives PersonalFragment's paging: both directions set the shared page counter and call
 * fetchOffers.
 */
package com.wx.jyh.stone.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * onPullDownToRefresh is pull-down, onPullUpToRefresh is load-more.
 */
class PersonalRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final PersonalFragment fragment;
    PersonalRefreshListener(PersonalFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes showUserInfo clear the offers before adding the new ones.
        fragment.page = 1;
        fragment.fetchOffers();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.page++;
        fragment.fetchOffers();
    }
}
