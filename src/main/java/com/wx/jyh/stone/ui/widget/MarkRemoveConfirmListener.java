/*
 * Completes the delete that MarkDeleteListener asks for. The layout and mark view come from that
 * listener, and the Marker to drop is the one MarkCreateTask stored as the view's tag.
 */
package com.wx.jyh.stone.ui.widget;

import android.content.DialogInterface;

import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.OfferImg;

/**
 * OK button handler: removes the mark view from its layout and its Marker from the picture's and
 * the offer's lists.
 */
class MarkRemoveConfirmListener implements DialogInterface.OnClickListener {
    final MarkDeleteListener deleteListener;

    MarkRemoveConfirmListener(MarkDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        deleteListener.layout.removeView(deleteListener.markView);
        // ArrayList.remove(Object) drops only the first equal element, so a list that does not
        // hold this Marker is left unchanged.
        Object marker = deleteListener.markView.getTag();
        OfferImg offerImg = (OfferImg) deleteListener.layout.getTag();
        if (offerImg != null && offerImg.markerList != null) {
            offerImg.markerList.remove(marker);
        }
        // The OfferImg tag may be null, but the Offer under ll_comment is used without a check, so
        // the layout must carry one.
        Offer offer = (Offer) deleteListener.layout.getTag(R.id.ll_comment);
        if (offer.markerList != null) {
            offer.markerList.remove(marker);
        }
        if (offer.contentMarkList != null) {
            offer.contentMarkList.remove(marker);
        }
    }
}
