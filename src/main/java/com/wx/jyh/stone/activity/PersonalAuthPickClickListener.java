/*
 * Opens the multi-select picture picker for PersonalAuthActivity. The picker is capped at 5 and
 * told how many pictures are already chosen, and results return under REQUEST_PICK_PHOTOS.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.view.View;

import com.wx.xframework.PicturePickActivity;

class PersonalAuthPickClickListener implements View.OnClickListener {

    final PersonalAuthActivity activity;

    PersonalAuthPickClickListener(PersonalAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null photoUrls counts as 0 already selected. For example, with 2 stored URLs the
        // picker receives 2 selected and a maximum of 5.
        activity.startActivityForResult(new Intent(activity, PicturePickActivity.class).putExtra(
                "ACTION_PARAM_SELECTE_TYPE", "ACTION_PARAM_SELECTE_TYPE_MULTI").putExtra(
                "ACTION_PARAM_SELECTED_MAX_NUM", 5).putExtra(
                "ACTION_PARAM_SELECTED_NUM",
                activity.photoUrls == null ? 0 : activity.photoUrls.length), PersonalAuthActivity.REQUEST_PICK_PHOTOS);
    }
}
