/*
 * Opens the multi-select picture picker with a cap of five images and tells it how many photos the
 * activity already has; the result returns under REQUEST_MULTI_CLIP.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.view.View;

import com.wx.xframework.PicturePickActivity;

class UpdateUserInfoPickClickListener implements View.OnClickListener {
    private final UpdateUserInfoActivity activity;

            UpdateUserInfoPickClickListener(UpdateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null photoUrls counts as zero selected; with three URLs the picker is told that 3 of
        // the 5 are already used.
        activity.startActivityForResult(new Intent(activity, PicturePickActivity.class)
                .putExtra(PicturePickActivity.EXTRA_SELECT_TYPE,
                        PicturePickActivity.SELECT_TYPE_MULTI)
                .putExtra(PicturePickActivity.EXTRA_MAX_NUM, 5)
                .putExtra(PicturePickActivity.EXTRA_SELECTED_NUM,
                        activity.photoUrls == null ? 0 : activity.photoUrls.length), UpdateUserInfoActivity.REQUEST_MULTI_CLIP);
    }
}
