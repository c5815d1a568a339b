/*
 * Success callback for the auth submission. It closes the progress dialog, shows a fixed toast and
 * finishes PersonalAuthActivity, without parsing the reply or checking any result code.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.Listener;

class PersonalAuthSubmitListener implements Listener {

    final PersonalAuthActivity activity;

    PersonalAuthSubmitListener(PersonalAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleSubmitSuccess((String) response);
    }

    public void handleSubmitSuccess(String response) {
        activity.dismissProcessDialog();
        activity.showToast("提交成功");
        activity.finish();
    }
}
