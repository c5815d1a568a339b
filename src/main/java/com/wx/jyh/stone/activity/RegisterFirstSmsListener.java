/*
 * Handles the SMS verification-code response for the first registration step. It closes the
 * progress dialog and parses the JSON into SmsCode. On a good result code it fills the code field
 * with the returned verification code.
 */
package com.wx.jyh.stone.activity;

import com.google.gson.Gson;
import com.wx.jyh.stone.model.SmsCode;
import com.wx.jyh.stone.network.http.ApiRequester;

class RegisterFirstSmsListener implements com.android.volley.Response.Listener {

    final RegisterActivity.RegisterStepFirstFragment fragment;

    RegisterFirstSmsListener(RegisterActivity.RegisterStepFirstFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        handleSmsResponse((String)response);
    }

    public void handleSmsResponse(String response) {
        // The dialog is dismissed before parsing, so it closes whatever the body holds.
        fragment.dismissProcessDialog();

        Gson gson = new Gson();
        SmsCode result = gson.fromJson(response, SmsCode.class);

        if (result != null) {
            boolean isSuccess = ApiRequester.checkResultCode(result.rCode, fragment.getBaseActivity());
            if(isSuccess) {
                RegisterActivity.RegisterStepFirstFragment.log.info("getSmsValidCode success");
                // The code sent back by the server is written straight into the input field, so
                // the user does not have to type it in.
                fragment.smsCodeEdit.setText(result.verificationCode);
            }
        } else {
            RegisterActivity.RegisterStepFirstFragment.log.debug(" onResponse error ");
        }
    }
}
