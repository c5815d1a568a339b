package com.wx.jyh.stone.activity;

import android.view.View;

import com.wx.jyh.stone.ui.widget.dialog.StatusDialog;

class PreviewLabelPickClickListener implements View.OnClickListener {

    final PreviewActivity activity;

    PreviewLabelPickClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the status dialog preset with the offer's current labels. Choices come back
        // through labelListener.
        new StatusDialog().showStatusDialog(activity, activity.labelListener, false,
                activity.offer.getOfferLabelIDs(), false);
    }
}
