/*
 * Keeps the floating section letter of the store house list in step with scrolling, taking it from
 * the first visible grouped row.
 */
package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.AbsListView;

class StoreHouseScrollListener implements AbsListView.OnScrollListener {
    final StoreHouseActivity activity;

    StoreHouseScrollListener(StoreHouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Positions 0 and 1 hide the letter. From position 2 on, it comes from groupedRows row
        // firstVisibleItem - 1; for example, position 5 uses the upper-cased first pinyin
        // character of row 4's first entry.
        if (firstVisibleItem <= 1) {
            activity.sectionTitleView.setVisibility(View.INVISIBLE);
        } else {
            activity.sectionTitleView.setVisibility(View.VISIBLE);
            activity.sectionTitleView.setText(activity.groupedRows.get(firstVisibleItem - 1)[0].smallCategoryPinyin.toUpperCase().charAt(0) + "");
        }
    }
}
