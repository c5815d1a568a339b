/*
 * Opens CompanyAuthActivity's gallery at the photo index fixed when this listener was built,
 * through the static openGalleryAt.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {

    final CompanyAuthActivity activity;
    final int position;

    PhotoClickListener(CompanyAuthActivity companyAuthActivity, int position) {
        activity = companyAuthActivity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        CompanyAuthActivity.openGalleryAt(activity, position);
    }
}
