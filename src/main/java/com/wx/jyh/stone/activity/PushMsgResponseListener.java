package com.wx.jyh.stone.activity;

import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

class PushMsgResponseListener implements com.android.volley.Response.Listener {

    final PushMsgActivity activity;

    PushMsgResponseListener(PushMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handlePushList((String) response);
    }

    public void handlePushList(String response) {
        PushMsgActivity.log.info("response=" + response);
        activity.listView.onRefreshComplete();
        Response.PushMessageList r = new com.google.gson.Gson().fromJson(response,
                Response.PushMessageList.class);
        // A null parse, a missing list or a rejected code leaves the messages as they were, and
        // steps a later page back so the next pull-up asks for it again.
        if (r != null && r.pmList != null && ApiRequester.checkResultCode(r.rCode, activity)) {
            // Page 1 replaces the messages and later pages append, so a refresh must set page to 1
            // first.
            if (activity.page == 1) {
                activity.messages.clear();
            }
            activity.messages.addAll(r.pmList);
            activity.adapter.notifyDataSetChanged();
        } else if (activity.page > 1) activity.page--;
    }
}
