/*
 * Applies the label list stored in the clicked view's tag to the preview offer and redraws
 * stoneView with it. Views without a tag are ignored.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

import java.util.ArrayList;

class PreviewLabelClickListener implements View.OnClickListener {

    final PreviewActivity activity;

    PreviewLabelClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            activity.offer.offerLabelIDs = (ArrayList) v.getTag();
            activity.stoneView.setOffer(activity.offer);
        }
    }
}
