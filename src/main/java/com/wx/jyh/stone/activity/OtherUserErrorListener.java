package com.wx.jyh.stone.activity;

import com.android.volley.VolleyError;

class OtherUserErrorListener implements com.android.volley.Response.ErrorListener {
    final OtherUserActivity activity;

    OtherUserErrorListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Same failure steps as the other screens, plus onRefreshComplete() on the offer list as in the info
        // listener.
        activity.dismissProcessDialog();
        activity.log.error(" onErrorResponse error " + volleyError);
        activity.showToast("数据获取失败");
        activity.offerList.onRefreshComplete();
    }
}
