/*
 * Click handler that launches PicturePickActivity in multi-select mode for the deploy screen. The
 * result returns to DeployActivity under REQUEST_PICK_PHOTOS.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.view.View;

import com.wx.xframework.PicturePickActivity;

class DeployPickPhotoListener implements View.OnClickListener {

    final DeployActivity activity;

    DeployPickPhotoListener(DeployActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent pickIntent = new Intent(activity, PicturePickActivity.class);
        pickIntent.putExtra(PicturePickActivity.EXTRA_SELECT_TYPE,
                PicturePickActivity.SELECT_TYPE_MULTI);
        // The picker is capped at 5 photos and told how many are already chosen. A null photoUrls
        // counts as 0, so with 2 existing photos it receives 5 and 2.
        pickIntent.putExtra(PicturePickActivity.EXTRA_MAX_NUM, 5);
        pickIntent.putExtra(PicturePickActivity.EXTRA_SELECTED_NUM,
                activity.photoUrls == null ? 0 : activity.photoUrls.length);
        activity.startActivityForResult(pickIntent, DeployActivity.REQUEST_PICK_PHOTOS);
    }

}
