/*
 * One instance can serve several views, because selectPic receives whichever view was clicked.
 */
package com.wx.jyh.stone.ui.widget;

import android.view.View;

/**
 * Forwards the clicked view to selectPic.
 */
class PicTabClickListener implements View.OnClickListener {
    PicTabClickListener(StoneView view) {
        this.view = view;
    }

    final StoneView view;

    @Override
    public void onClick(View v) {
        view.selectPic(v);
    }
}
