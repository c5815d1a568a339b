/*
 * Handles a pick in the colour filter popup of the store house screen. It stores the index in
 * colorIndex, updates the filter label, closes the popup and calls setupPullMode.
 */
package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class StoreHouseColorItemClickListener implements AdapterView.OnItemClickListener {
    final StoreHouseActivity activity;
    final PopupWindow popup;

    StoreHouseColorItemClickListener(StoreHouseActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
        activity.colorIndex = location;
        // Index 0 shows the fixed label "颜色" instead of reading colorCategories, so that list's
        // entry 0 never supplies text.
        activity.filterColorView.setText(location == 0 ? "颜色" : activity.colorCategories.get(location).smallCategoryColorName);
        popup.dismiss();
        activity.setupPullMode();
    }
}
