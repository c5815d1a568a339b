/*
 * Token step of the auth upload. It parses a QiniuToken reply, and when its rCode is accepted it
 * passes the token together with the activity's stored authInfo to uploadAuthInfo.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.Listener;
import com.wx.jyh.stone.model.QiniuToken;
import com.wx.jyh.stone.network.http.ApiRequester;

class PersonalAuthTokenListener implements Listener {

    final PersonalAuthActivity activity;

    PersonalAuthTokenListener(PersonalAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleQiniuToken((String) response);
    }

    public void handleQiniuToken(String response) {
        QiniuToken r = new com.google.gson.Gson().fromJson(response, QiniuToken.class);
        // A null parse is only logged, so no upload starts. authInfo has to be set on the activity
        // before this reply arrives.
        if (r != null) {
            if (ApiRequester.checkResultCode(r.rCode, activity)) {
                String token = r.token;
                activity.uploadAuthInfo(activity.authInfo, token);
            }
        } else {
            PersonalAuthActivity.log.info(" onResponse error ");
        }
    }

}
