/*
 * Click handler bound to one photo slot: it opens the gallery in DeployActivity at the index fixed
 * when the listener was created.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

class DeployIndexClickListener implements View.OnClickListener {

    final DeployActivity activity;
    final int index;

    DeployIndexClickListener(DeployActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.openGallery(index);
    }

}
