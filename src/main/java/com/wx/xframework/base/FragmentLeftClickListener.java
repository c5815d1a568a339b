/*
 * Handles left-button clicks in the title bar for a BaseTitleFragment: the fragment is finished
 * unless its onLeftClick returns true to claim the click.
 */
package com.wx.xframework.base;

import android.view.View;

class FragmentLeftClickListener implements View.OnClickListener {
    final BaseTitleFragment fragment;

    FragmentLeftClickListener(BaseTitleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.onLeftClick(v)) {
            fragment.finish();
        }
    }
}
