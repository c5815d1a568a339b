/*
 * Handles the update-user-info broadcast registered in setupViews by reloading the cached user,
 * redrawing the header, and refetching offers from page 1.
 */
package com.wx.jyh.stone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wx.jyh.stone.c.DataManager;

class UserInfoUpdateReceiver extends BroadcastReceiver {
    final PersonalFragment fragment;
    UserInfoUpdateReceiver(PersonalFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.currentUser = DataManager.getInstance().getUser();
        fragment.showUserInfo(fragment.currentUser);
        // Reset after showUserInfo, so the redraw still uses the old page when deciding whether to
        // clear the offers.
        fragment.page = 1;
        fragment.fetchOffers();
    }
}
