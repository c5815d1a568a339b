/*
 * Parses one page of discussion entries for the detail screen and merges it into the activity's
 * discussList. The page counter is kept in step with what actually loaded, and the adapter redraw
 * and the end of pull-to-refresh run on every path.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wx.jyh.stone.model.DiscussList;
import com.wx.jyh.stone.network.http.ApiRequester;

class StoneDetailDiscussListener implements Response.Listener {
    final StoneDetailActivity activity;

    StoneDetailDiscussListener(StoneDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        parseDiscussList((String)response);
    }

    public void parseDiscussList(String result) {
        activity.dismissProcessDialog();
        DiscussList list = new Gson().fromJson(result, DiscussList.class);
        if (list != null) {
            if (ApiRequester.checkResultCode(list.rCode, activity)) {
                // Page 1 replaces the whole list. An empty or missing first page leaves a single
                // null placeholder entry in it.
                if (1 == activity.page) {
                    activity.discussList.clear();
                    if (list.discussList == null || list.discussList.size() == 0) {
                        activity.discussList.add(null);
                    }
                }
                // A missing list on page 2 or later steps page back by one, for example 3 to 2. A
                // failed result code changes neither the list nor page.
                if (list.discussList != null) activity.discussList.addAll(list.discussList);
                else if (activity.page > 1) activity.page--;
            }
        } else {
            if (activity.page > 1) activity.page--;
            StoneDetailActivity.log.debug(" onResponse error ");
        }
        activity.adapter.notifyDataSetChanged();
        activity.listView.onRefreshComplete();
    }
}
