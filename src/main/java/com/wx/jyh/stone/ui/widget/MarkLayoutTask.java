/*
 * Shows a list of Markers on a MarkLayout. Existing MarkView children are reused in order, and new
 * ones are created for any extra Markers. Child i shows Marker i. Children beyond the list are
 * made invisible, not removed, so the child count never shrinks here. Positions are the stored
 * fractions scaled by the layout's current size, so the layout must already have its size when
 * this runs.
 */
package com.wx.jyh.stone.ui.widget;

import android.util.Log;
import android.view.View;

import com.wx.jyh.stone.model.Marker;

import java.util.ArrayList;

class MarkLayoutTask implements Runnable {

    final MarkLayout layout;
    final ArrayList<Marker> markList;
    final boolean compactNew;

    MarkLayoutTask(MarkLayout layout, ArrayList<Marker> markList, boolean compactNew) {
        this.layout = layout;
        this.markList = markList;
        this.compactNew = compactNew;
    }

    @Override
    public void run() {
        // A null or empty list returns at once and leaves every child as it was.
        if (markList == null || markList.size() == 0) {
            return;
        }
        int parentWidth = layout.getWidth();
        int parentHeight = layout.getHeight();
        Log.e("", "parentWidth=" + parentWidth);
        Log.e("", "parentHeight=" + parentHeight);
        final int markViewsCount = layout.getChildCount();
        final int markDataLen = markList.size();
        // Looping to the larger count covers both cases. With 3 children and 5 Markers, children 0
        // to 2 are reused and two views are created. With 5 children and 3 Markers, children 0 to
        // 2 are reused and children 3 and 4 are hidden.
        final int loopCount = Math.max(markViewsCount, markDataLen);
        for (int i = 0; i < loopCount; ++i) {
            Marker marker = i < markDataLen ? markList.get(i) : null;
            Log.e("", "marker=" + marker);
            if (i < markViewsCount) { // markView会被复用
                if (i < markDataLen) { // data还有数据，可以复用
                    layout.getChildAt(i).setVisibility(View.VISIBLE);
                    final MarkView markView = (MarkView) layout.getChildAt(i);
                    markView.setTouchEnabled(true);
                    markView.addOnLayoutChangeListener(layout);
                    // Orientation 0 selects MODE_DEFAULT, and any other value selects MODE_LEFT.
                    markView.setMode(marker.markerOrientation == 0 ? MarkView.MODE_DEFAULT : MarkView.MODE_LEFT);
                    // y is clamped: a scaled y at or past the layout height is drawn 25 px above
                    // the bottom. Example: height 800 and markerY 1.0 give 775 instead of 800.
                    markView.showText(marker.markerDetail, (int) (parentWidth * marker.markerX),
                            (int) ((marker.markerY * parentHeight) >= parentHeight ? (parentHeight - 25) : (marker.markerY * parentHeight)));
                } else { // data中没有对应的数据，不再复用，隐藏起来
                    layout.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            } else { // markView的复用次数已经超过总个数，之后的就只能进行创建了
                if (i < markDataLen) { // data还有数据，需要创建
                    MarkView markView;
                    if (i < markViewsCount) {
                        markView = (MarkView) layout.getChildAt(i);
                        markView.setVisibility(View.VISIBLE);
                    } else {
                        markView = new MarkView(layout.getContext());
                        // Only newly created views are made compact, and reused children keep
                        // their style.
                        if (compactNew) {
                            markView.setCompact();
                        }
                        layout.addView(markView);
                    }
                    markView.setTouchEnabled(true);
                    markView.addOnLayoutChangeListener(layout);
                    markView.setMode(marker.markerOrientation == 0 ? MarkView.MODE_DEFAULT : MarkView.MODE_LEFT);

                    markView.showText(marker.markerDetail, (int) (parentWidth * marker.markerX),
                            (int) ((marker.markerY * parentHeight) >= parentHeight ? (parentHeight - 25) : (marker.markerY * parentHeight)));
                }
            }
        }
    }

}
