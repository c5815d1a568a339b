/*
 * Click handler bound to one photo index; on each click it passes the activity and that stored
 * position to the static openGalleryAt.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class UpdateUserInfoIndexClickListener implements View.OnClickListener {
    private final UpdateUserInfoActivity activity;
    private final int position;

    UpdateUserInfoIndexClickListener(UpdateUserInfoActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        UpdateUserInfoActivity.openGalleryAt(activity, position);
    }
}
