/*
 * Links the letter side bar to CreateGroupActivity's contact list. Touching a letter scrolls the
 * list to the first contact in that letter's section.
 */
package com.wx.jyh.stone.activity;

import com.wx.jyh.stone.contact.SideBar;

class SideBarListener implements SideBar.OnTouchingLetterChangedListener {
    final CreateGroupActivity activity;

    SideBarListener(CreateGroupActivity createGroupActivity) {
        activity = createGroupActivity;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // 该字母首次出现的位置
        int position = activity.contactAdapter.getPositionForSection(s.charAt(0));
        activity.contactAdapter.getSections();

        // A position of -1 is skipped, leaving the list where it already is.
        if (position != -1) {
            activity.contactList.setSelection(position);
        }
    }
}
