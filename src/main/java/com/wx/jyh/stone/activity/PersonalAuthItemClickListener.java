/*
 * Click handler for one photo slot. It keeps the slot index given at construction and passes it to
 * the activity's openGallery on every click.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class PersonalAuthItemClickListener implements View.OnClickListener {

    final PersonalAuthActivity activity;
    final int position;

    PersonalAuthItemClickListener(PersonalAuthActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.openGallery(position);
    }
}
