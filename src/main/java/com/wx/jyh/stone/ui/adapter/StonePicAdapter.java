package com.wx.jyh.stone.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;

import com.wx.xframework.fragment.ImageFragment;

import java.util.ArrayList;

public class StonePicAdapter extends FragmentPagerAdapter implements View.OnClickListener {

    private ArrayList<String> pictureUrls = new ArrayList<String>();

    /** Counts setPictureUrls calls; part of each page's id, so a new list gets new fragments. */
    private long generation;

    public StonePicAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Copies the URLs into the adapter's own list, so later edits to the caller's list do not
     * change the pages. A null argument throws from addAll.
     */
    public void setPictureUrls(ArrayList<String> pictureUrls) {
        this.pictureUrls.clear();
        this.pictureUrls.addAll(pictureUrls);
        generation++;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int i) {
        Log.d("StonePicAdapter", "getItem position=" + i);
        // A new fragment is built on each call. FragmentPagerAdapter calls getItem only when it
        // has no fragment stored for that page id yet.
        return new ImageFragment(pictureUrls.get(i), this);
    }

    @Override
    public int getCount() {
        return pictureUrls.size();
    }

    @Override
    public long getItemId(int position) {
        return (generation << 32) + position;
    }

    /** Every page is rebuilt after setPictureUrls. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
