/*
 * Handles a choice in one filter popup of the stone info list. The constructor fixes the filter
 * tab and the popup's option labels. A click first updates that tab's label and colour and closes
 * the popup. It then stores the choice in the tab's activity field (timeFilter, regionName,
 * categoryId or colorFilter) and reloads the list from the top.
 */
package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wx.jyh.stone.R;

class StoneInfoFilterItemClickListener implements AdapterView.OnItemClickListener {
    final StoneInfoActivity activity;
    /**
     * Index of the filter tab, matching the switch cases 0 to 3, and also the index into
     * filterTexts. Any other value skips the switch but still reloads.
     */
    final int position;
    /**
     * Labels of the popup options, indexed by the clicked position. Entry 0 is never shown as a
     * label, because index 0 restores the tab's default text instead.
     */
    final String[] filters;
    final PopupWindow popup;

    StoneInfoFilterItemClickListener(StoneInfoActivity activity, int position, String[] filters, PopupWindow popup) {
        this.activity = activity;
        this.position = position;
        this.filters = filters;
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int filterIndex, long id) {
        // Index 0 restores the default label kept in the view's tag, in color_888888. Any other
        // index shows the option text in color_19b0dd.
        if (filterIndex == 0) {
            activity.filterTexts[position].setText(activity.filterTexts[position].getTag().toString());
            activity.filterTexts[position].setTextColor(activity.getResources().getColor(R.color.color_888888));
        } else {
            activity.filterTexts[position].setText(filters[filterIndex]);
            activity.filterTexts[position].setTextColor(activity.getResources().getColor(R.color.color_19b0dd));
        }
        popup.dismiss();
        // Picking the choice that is already active toggles it off. Tabs 0, 2 and 3 reset to index
        // 0, the location tab resets to an empty string, and the label is restored. Example:
        // tapping choice 3 twice on tab 2 ends with categoryId = 0.
        switch (position) {
            case 0:
                if (activity.timeFilter == filterIndex) {
                    activity.timeFilter = 0;
                    activity.filterTexts[position].setText(activity.filterTexts[position].getTag().toString());
                    activity.filterTexts[position].setTextColor(activity.getResources().getColor(R.color.color_888888));
                    break;
                }
                // Tabs 0, 2 and 3 store the raw popup index, so picking index 0 both shows the
                // default label and sets the filter to 0.
                activity.timeFilter = filterIndex;
                break;
            case 1:
                StoneInfoActivity.log.debug("selectLocation=" + activity.regionName);
                // regionName must not be null here, or equals throws.
                if (activity.regionName.equals(filters[filterIndex])) {
                    activity.regionName = "";
                    activity.filterTexts[position].setText(activity.filterTexts[position].getTag().toString());
                    activity.filterTexts[position].setTextColor(activity.getResources().getColor(R.color.color_888888));
                    break;
                }
                // The location tab stores the option text rather than an index, so toggling
                // compares strings. Picking index 0 stores filters[0] itself, not an empty string.
                activity.regionName = filters[filterIndex];
                break;
            case 2:
                if (activity.categoryId == filterIndex) {
                    activity.categoryId = 0;
                    activity.filterTexts[position].setText(activity.filterTexts[position].getTag().toString());
                    activity.filterTexts[position].setTextColor(activity.getResources().getColor(R.color.color_888888));
                    break;
                }
                activity.categoryId = filterIndex;
                break;
            case 3:
                if (activity.colorFilter == filterIndex) {
                    activity.colorFilter = 0;
                    activity.filterTexts[position].setText(activity.filterTexts[position].getTag().toString());
                    activity.filterTexts[position].setTextColor(activity.getResources().getColor(R.color.color_888888));
                    break;
                }
                activity.colorFilter = filterIndex;
                break;
        }
        // Every change reloads through updateFilterTitle(0). The setRefreshing() call is posted 100 ms later instead
        // of running inside this click callback.
        activity.updateFilterTitle(0);
        // Setting PULL_FROM_START and then BOTH leaves the list in BOTH mode before the delayed
        // refresh starts.
        activity.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        activity.listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The task holds this listener and reaches the list through its activity field.
        activity.listView.postDelayed(new StoneInfoFilterRefreshTask(this), 100);
    }
}
