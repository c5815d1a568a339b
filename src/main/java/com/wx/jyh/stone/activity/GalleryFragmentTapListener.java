/*
 * View click listener that holds a reference to a GalleryActivity.GalleryFragment, passed in at
 * construction.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class GalleryFragmentTapListener implements View.OnClickListener {

    final GalleryActivity.GalleryFragment fragment;

    GalleryFragmentTapListener(GalleryActivity.GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }

}
