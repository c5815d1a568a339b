/*
 * Handles the upload-token response during the second registration step. It parses the JSON into a
 * QiniuToken with Gson and, when the result code checks out, passes the token to the fragment to
 * upload the photo info it holds.
 */
package com.wx.jyh.stone.activity;

import com.google.gson.Gson;
import com.wx.jyh.stone.model.QiniuToken;
import com.wx.jyh.stone.network.http.ApiRequester;

class QiniuTokenListener implements com.android.volley.Response.Listener {

    final RegisterActivity.RegisterStepSecondFragment fragment;

    QiniuTokenListener(RegisterActivity.RegisterStepSecondFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        // Volley hands the body over as an Object; the request feeding this listener must deliver
        // a String for the cast to hold.
        handleTokenResponse((String)response);
    }

    public void handleTokenResponse(String response) {

        Gson gson = new Gson();
        QiniuToken result = gson.fromJson(response, QiniuToken.class);

        if (result != null) {
            // The result code is checked against the base activity; on a non-success code no
            // upload happens.
            boolean isSuccess = ApiRequester.checkResultCode(result.rCode, fragment.getBaseActivity());
            if(isSuccess) {
                RegisterActivity.RegisterStepSecondFragment.log.info("aa ");
                String token = result.token;
                // photoInfo must already be set on the fragment before the token request goes out,
                // because it is read only at this point.
                fragment.uploadPhoto(fragment.photoInfo, token);
            }
        } else {
            RegisterActivity.RegisterStepSecondFragment.log.debug(" onResponse error ");
        }
    }
}
