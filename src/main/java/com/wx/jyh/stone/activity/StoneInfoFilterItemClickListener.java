package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wx.jyh.stone.R;

/**
 * One instance per filter tab. position picks the tab (0 to 3), and filters holds that tab's
 * choices, where index 0 restores the default label.
 */
class StoneInfoFilterItemClickListener implements AdapterView.OnItemClickListener {
    final StoneInfoActivity activity;
    final int position;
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
        // Index 0 shows the label kept in the view's tag in grey. Any other choice shows its own
        // text, highlighted.
        if (filterIndex == 0) {
            activity.filterViews[position].setText(activity.filterViews[position].getTag().toString());
            activity.filterViews[position].setTextColor(activity.getResources().getColor(R.color.color_888888));
        } else {
            activity.filterViews[position].setText(filters[filterIndex]);
            activity.filterViews[position].setTextColor(activity.getResources().getColor(R.color.color_19b0dd));
        }
        popup.dismiss();
        // Picking the choice that is already active toggles it off. Tabs 0, 2 and 3 reset to index
        // 0, the location tab resets to an empty string, and the label is restored. Example:
        // tapping choice 3 twice on tab 2 ends with filterIndex2 = 0.
        switch (position) {
            case 0:
                if (activity.filterIndex0 == filterIndex) {
                    activity.filterIndex0 = 0;
                    activity.filterViews[position].setText(activity.filterViews[position].getTag().toString());
                    activity.filterViews[position].setTextColor(activity.getResources().getColor(R.color.color_888888));
                    break;
                }
                activity.filterIndex0 = filterIndex;
                break;
            case 1:
                StoneInfoActivity.log.debug("selectLocation=" + activity.selectedLocation);
                // selectedLocation must not be null here, or equals throws.
                if (activity.selectedLocation.equals(filters[filterIndex])) {
                    activity.selectedLocation = "";
                    activity.filterViews[position].setText(activity.filterViews[position].getTag().toString());
                    activity.filterViews[position].setTextColor(activity.getResources().getColor(R.color.color_888888));
                    break;
                }
                activity.selectedLocation = filters[filterIndex];
                break;
            case 2:
                if (activity.filterIndex2 == filterIndex) {
                    activity.filterIndex2 = 0;
                    activity.filterViews[position].setText(activity.filterViews[position].getTag().toString());
                    activity.filterViews[position].setTextColor(activity.getResources().getColor(R.color.color_888888));
                    break;
                }
                activity.filterIndex2 = filterIndex;
                break;
            case 3:
                if (activity.filterIndex3 == filterIndex) {
                    activity.filterIndex3 = 0;
                    activity.filterViews[position].setText(activity.filterViews[position].getTag().toString());
                    activity.filterViews[position].setTextColor(activity.getResources().getColor(R.color.color_888888));
                    break;
                }
                activity.filterIndex3 = filterIndex;
                break;
        }
        // Every change reloads through applyFilter(0). The g() call is posted 100 ms later instead
        // of running inside this click callback.
        activity.applyFilter(0);
        activity.pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        activity.pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        activity.pullToRefresh.postDelayed(new StoneInfoFilterRefreshTask(this), 100);
    }
}
