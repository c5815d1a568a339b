/*
 * Forwards each right-button click in the title bar to the BaseTitleFragment's onRightClick, with
 * no default action.
 */
package com.wx.xframework.base;

import android.view.View;

class FragmentRightClickListener implements View.OnClickListener {
    final BaseTitleFragment fragment;

    FragmentRightClickListener(BaseTitleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onRightClick(v);
    }
}
