/*
 * Volley error callback for PersonalIntroActivity. It closes the progress dialog, logs the
 * VolleyError and shows a fixed toast, and leaves the typed intro in the edit box.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.ErrorListener;

class PersonalIntroErrorListener implements ErrorListener {

    final PersonalIntroActivity activity;

    PersonalIntroErrorListener(PersonalIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.dismissProcessDialog();
        PersonalIntroActivity.log.info(" onErrorResponse error " + error);
        activity.showToast("数据获取失败");
    }
}
