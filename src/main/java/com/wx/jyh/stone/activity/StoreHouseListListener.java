/*
 * Loads one page of small categories for the store house screen. Gson parses the response string,
 * page 1 clears categories and groupedRows, new entries are appended to categories, and
 * groupByPinyin is called after each append. The adapter redraw and the end of pull-to-refresh run
 * on every path.
 */
package com.wx.jyh.stone.activity;

import com.google.gson.Gson;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

class StoreHouseListListener implements com.android.volley.Response.Listener {
    final StoreHouseActivity activity;

    StoreHouseListListener(StoreHouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        parseHouseResponse((String) response);
    }

    public void parseHouseResponse(String result) {
        activity.dismissProcessDialog();
        Response.StoneStoreHouse stoneStoreHouse = new Gson().fromJson(result, Response.StoneStoreHouse.class);
        if (stoneStoreHouse != null) {
            if (ApiRequester.checkResultCode(stoneStoreHouse.rCode, activity)) {
                if (1 == activity.page) {
                    activity.categories.clear();
                    activity.groupedRows.clear();
                }
                // An empty or missing list, or a failed result code, steps page back by one on
                // page 2 or later, for example 3 to 2.
                if (stoneStoreHouse.smallCategoryList != null && stoneStoreHouse.smallCategoryList.size() > 0) {
                    activity.categories.addAll(stoneStoreHouse.smallCategoryList);
                    // groupByPinyin runs only after categories has grown, so it never sees an
                    // empty append.
                    activity.groupByPinyin();
                } else if (activity.page > 1) activity.page--;
            } else if (activity.page > 1) activity.page--;
        } else {
            // Unlike the other list listeners here, an unparseable reply on page 1 also empties
            // both lists.
            if (1 == activity.page) {
                activity.categories.clear();
                activity.groupedRows.clear();
            }
            if (activity.page > 1) activity.page--;
            StoreHouseActivity.log.debug(" onResponse error ");
        }
        activity.adapter.notifyDataSetChanged();
        activity.listView.onRefreshComplete();
    }
}
