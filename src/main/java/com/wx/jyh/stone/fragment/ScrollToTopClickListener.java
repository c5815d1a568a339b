/*
 * Tapping the title bar redraws the offer list and returns to the top: setSelection jumps at once,
 * then smoothScrollToPosition animates toward row 0.
 */
package com.wx.jyh.stone.fragment;

import android.view.View;

class ScrollToTopClickListener implements View.OnClickListener{
    final PersonalFragment fragment;
    ScrollToTopClickListener(PersonalFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.stoneAdapter.notifyDataSetChanged();
        fragment.stoneList.getRefreshableView().setSelection(0);
        fragment.stoneList.getRefreshableView().smoothScrollToPosition(0);
    }
}
