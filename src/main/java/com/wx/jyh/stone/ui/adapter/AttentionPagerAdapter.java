/*
 * Serves a fixed array of ready-made fragments to a ViewPager: each page's fragment is the array
 * entry at that position, and the page count is the array length.
 */
package com.wx.jyh.stone.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.wx.xframework.base.BaseFragment;

public class AttentionPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, not copied; pages index straight into it, so a position outside 0 to
     * length-1 throws ArrayIndexOutOfBoundsException.
     */
    private BaseFragment[] fragments;

    public AttentionPagerAdapter(FragmentManager fm, BaseFragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public BaseFragment getFragment(int position){
        return fragments[position];
    }

    @Override
    public Fragment getItem(int i) {
        return getFragment(i);
    }
    
    @Override
    public int getCount() {
        return fragments.length;
    }
    
}
