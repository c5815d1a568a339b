/*
 * Shows exactly one of StoneView's five picture borders: the one whose index equals the selected
 * page.
 */
package com.wx.jyh.stone.ui.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 图片翻页时高亮对应的缩略图边框。
 */
class StoneViewPageListener extends ViewPager.SimpleOnPageChangeListener {
    final StoneView view;

    StoneViewPageListener(StoneView view) {
        this.view = view;
    }

    @Override
    public void onPageSelected(int position) {
        // The array is built on the first selection and cached on the view, so all five border
        // fields must be set by then.
        if (view.picBorders == null) {
            view.picBorders = new View[]{view.picBorder1, view.picBorder2, view.picBorder3, view.picBorder4, view.picBorder5};
        }
        for (int i = 0; i < view.picBorders.length; i++) {
            // A position of 5 or more leaves every border hidden.
            view.picBorders[i].setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
