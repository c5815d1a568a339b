/*
 * Volley error callback for PersonalAuthActivity. It logs the VolleyError and shows a fixed toast
 * to the user.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.ErrorListener;

class PersonalAuthErrorListener implements ErrorListener {

    final PersonalAuthActivity activity;

    PersonalAuthErrorListener(PersonalAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        PersonalAuthActivity.log.info(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
    }
}
