/*
 * Handles a pick in the category popup: stores the index in bigIndex, relabels the filter,
 * dismisses the popup, then calls setupPullMode.
 */
package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class CategoryPopupItemClickListener implements AdapterView.OnItemClickListener {
    private final StoreHouseActivity activity;
    private final PopupWindow popupWindow;

            CategoryPopupItemClickListener(StoreHouseActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.bigIndex = position;
        // Position 0 shows a fixed label; position n shows the name from bigCategories.get(n), so
        // that list must line up with the popup rows.
        activity.filterTypeView.setText(position == 0 ? "分类" : activity.bigCategories
                .get(position).bigCategoryName);
        popupWindow.dismiss();
        activity.setupPullMode();
    }
}
