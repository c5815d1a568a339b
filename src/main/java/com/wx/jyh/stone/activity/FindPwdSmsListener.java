/*
 * Volley success callback for the SMS-code request in FindPwdActivity. It parses a SmsCode reply
 * and, when the result code passes, writes the returned verificationCode into the SMS code field.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wx.jyh.stone.model.SmsCode;
import com.wx.jyh.stone.network.http.ApiRequester;

class FindPwdSmsListener implements Response.Listener {

    final FindPwdActivity activity;

    FindPwdSmsListener(FindPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object obj) {
        handleSmsResponse((String) obj);
    }

    public void handleSmsResponse(String json) {
        activity.dismissProcessDialog();
        SmsCode res = new Gson().fromJson(json, SmsCode.class);
        // A null parse or a failing result code leaves the SMS code field unchanged.
        if (res != null) {
            if (ApiRequester.checkResultCode(res.rCode, activity)) {
                FindPwdActivity.log.info("send sms success");
                activity.smsCodeEdit.setText(res.verificationCode);
            }
        } else {
            FindPwdActivity.log.debug(" onResponse error ");
        }
    }

}
