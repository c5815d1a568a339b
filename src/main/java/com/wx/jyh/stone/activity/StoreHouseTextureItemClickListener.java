/*
 * Handles a pick in the texture filter popup of the store house screen. It stores the index in
 * textureIndex, updates the filter label, closes the popup and calls setupPullMode.
 */
package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class StoreHouseTextureItemClickListener implements AdapterView.OnItemClickListener {
    final StoreHouseActivity activity;
    final PopupWindow popup;

    StoreHouseTextureItemClickListener(StoreHouseActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
        activity.textureIndex = location;
        // Index 0 shows the fixed label "纹理" instead of reading textureCategories, so that list's
        // entry 0 never supplies text.
        activity.filterTextureView.setText(location == 0 ? "纹理" : activity.textureCategories.get(location).smallCategoryVenationName);
        popup.dismiss();
        activity.setupPullMode();
    }
}
