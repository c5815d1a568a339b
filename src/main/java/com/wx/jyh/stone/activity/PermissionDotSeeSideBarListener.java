/*
 * Moves PermissionDotSeeActivity's list to the first contact of the side-bar letter being touched.
 * The letter's char value is passed as the section index.
 */
package com.wx.jyh.stone.activity;

import com.wx.jyh.stone.contact.SideBar;

class PermissionDotSeeSideBarListener implements SideBar.OnTouchingLetterChangedListener {

    final PermissionDotSeeActivity activity;

    PermissionDotSeeSideBarListener(PermissionDotSeeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // 该字母首次出现的位置
        int position = activity.adapter.getPositionForSection((s.charAt(0)));
        activity.adapter.getSections();
        // A position of -1 means no contact has that letter, so the list stays put.
        if (position != -1) {
            activity.listView.setSelection(position);
        }
    }

}
