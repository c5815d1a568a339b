/*
 * Drives paging of CorporationActivity's offer list. Pulling down resets page to 1 and pulling up
 * advances it by one. Each pull then reloads through loadOffers.
 */
package com.wx.jyh.stone.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final CorporationActivity activity;

    PullRefreshListener(CorporationActivity corporationActivity) {
        activity = corporationActivity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.page = 1;
        activity.loadOffers();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.page++;
        activity.loadOffers();
    }
}
