/*
 * Posted from setupViews after 100 ms to put the offer list into its refreshing state.
 */
package com.wx.jyh.stone.fragment;

class PersonalRefreshRunnable implements Runnable{
    final PersonalFragment fragment;
    PersonalRefreshRunnable(PersonalFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void run() {
        fragment.stoneList.setRefreshing();
    }
}
