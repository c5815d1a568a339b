/*
 * Turns a placed mark view into a Marker and records it in the offer data held in the layout's
 * tags. The anchor is stored as fractions of the layout's size, and the Marker is set as the
 * view's tag. A layout tagged with an OfferImg marks a picture, so the Marker goes to that
 * picture's list and to the offer's list. An untagged layout marks the offer's text, so the Marker
 * goes to the offer's general list and its content list. In both branches the layout must carry an
 * Offer under the R.id.ll_comment tag key.
 */
package com.wx.jyh.stone.ui.widget;

import android.util.Log;

import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.Marker;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.OfferImg;
import com.wx.xframework.bitmap.DensityUtils;

import java.util.ArrayList;

class MarkCreateTask implements Runnable {
    final MarkLayout layout;
    final MarkView markView;

    MarkCreateTask(MarkLayout layout, MarkView markView) {
        this.layout = layout;
        this.markView = markView;
    }

    @Override
    public void run() {
        final int width = layout.getWidth();
        final int height = layout.getHeight();
        final int left = markView.getLeft();
        // In MODE_LEFT the anchor is the view's right edge. Example at 2x density: left 100, width
        // 200 and layout width 1000 give x = (100 + 200 - 10) / 1000 = 0.29.
        final int offset = markView.getMode() == MarkView.MODE_LEFT ? markView.getWidth() : 0;
        final float x = (float) (left + offset - DensityUtils.dip2px(layout.getContext(), 5f)) / (float) width;
        // The vertical anchor is 10 dp below the view's top, taken as a fraction of the layout
        // height.
        final float y = (float) (markView.getTop() + DensityUtils.dip2px(layout.getContext(), 10f)) / (float) height;
        final String detail = markView.getText().toString();
        final int orientation = markView.getMode();
        // With no OfferImg tag, picture id "0" and position 0 tie the Marker to the offer's text.
        // Any tagged picture gets position 1.
        final String pictureId = layout.getTag() == null ? "0" : ((OfferImg)layout.getTag()).offerImgId;
        final int picturePosition = layout.getTag() == null ? 0 : 1;
        Marker marker = Marker.create(x, y, detail, orientation, picturePosition, pictureId);
        // The view keeps its Marker, so a confirmed delete can take it out of the lists.
        markView.setTag(marker);
        if (layout.getTag() != null) {
            OfferImg offerImg = (OfferImg) layout.getTag();
            if (offerImg.markerList == null) {
                offerImg.markerList = new ArrayList<Marker>();
            }
            offerImg.markerList.add(marker);
            Offer offer = (Offer) layout.getTag(R.id.ll_comment);
            if (offer.markerList == null) {
                offer.markerList = new ArrayList<Marker>();
            }
            offer.markerList.add(marker);
        } else {
            Offer offer = (Offer) layout.getTag(R.id.ll_comment);
            if (offer.markerList == null) {
                offer.markerList = new ArrayList<Marker>();
            }
            offer.markerList.add(marker);
            if (offer.contentMarkList == null) {
                offer.contentMarkList = new ArrayList<Marker>();
            }
            offer.contentMarkList.add(marker);
        }
        Log.d("", marker.toString());
    }

}
