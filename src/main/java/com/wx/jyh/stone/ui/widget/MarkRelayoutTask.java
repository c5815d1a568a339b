/*
 * Places Markers on a MarkLayout with the same reuse scheme as MarkLayoutTask. Child i shows
 * Marker i, missing children are created and surplus children are hidden. Unlike that task, it
 * never makes new views compact and does not clamp y, so a Marker at y fraction 1.0 is drawn at
 * the layout's full height. A null or empty list does nothing.
 */
package com.wx.jyh.stone.ui.widget;

import android.view.View;

import com.wx.jyh.stone.model.Marker;

import java.util.ArrayList;

class MarkRelayoutTask implements Runnable {

    final MarkLayout layout;
    final ArrayList<Marker> markers;

    MarkRelayoutTask(MarkLayout layout, ArrayList<Marker> markers) {
        this.layout = layout;
        this.markers = markers;
    }

    @Override
    public void run() {
        if (markers == null || markers.size() == 0) {
            return;
        }
        int parentWidth = layout.getWidth();
        int parentHeight = layout.getHeight();
        final int markViewsCount = layout.getChildCount();
        final int markDataLen = markers.size();
        final int loopCount = Math.max(markViewsCount, markDataLen);
        for (int i = 0; i < loopCount; ++i) {
            Marker marker = i < markDataLen ? markers.get(i) : null;
            if (i < markViewsCount) { // markView会被复用
                if (i < markDataLen) {// data还有数据，可以复用
                    layout.getChildAt(i).setVisibility(View.VISIBLE);
                    MarkView markView = (MarkView) layout.getChildAt(i);
                    markView.setTouchEnabled(true);
                    markView.addOnLayoutChangeListener(layout);
                    markView.setMode(marker.markerOrientation == 0 ? MarkView.MODE_DEFAULT : MarkView.MODE_LEFT);
                    // Coordinates are truncated to whole pixels. Example: markerX 0.333 in a 1000
                    // px layout gives x 333.
                    markView.showText(marker.markerDetail, (int) (parentWidth * marker.markerX), (int) (marker.markerY * parentHeight));
                } else { // data中没有对应的数据，不再复用，隐藏起来
                    // Hidden views stay as children so a later pass can reuse them.
                    layout.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            } else {
                if (i < markDataLen) {
                    MarkView markView;
                    if (i < markViewsCount) {
                        markView = (MarkView) layout.getChildAt(i);
                        markView.setVisibility(View.VISIBLE);
                    } else {
                        markView = new MarkView(layout.getContext());
                        // New views are appended at the end, which keeps the child index matching
                        // the Marker index.
                        layout.addView(markView);
                    }
                    markView.setTouchEnabled(true);
                    markView.addOnLayoutChangeListener(layout);
                    markView.setMode(marker.markerOrientation == 0 ? MarkView.MODE_DEFAULT : MarkView.MODE_LEFT);
                    markView.showText(marker.markerDetail, (int) (parentWidth * marker.markerX), (int) (marker.markerY * parentHeight));
                }
            }
        }
    }
}
