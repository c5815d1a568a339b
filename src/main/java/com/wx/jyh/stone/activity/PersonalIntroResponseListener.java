/*
 * Finishes a PersonalIntroActivity save. When the reply's rCode is accepted, the edited intro is
 * written into the cached user and returned to the caller, and then the screen closes.
 */
package com.wx.jyh.stone.activity;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response.Listener;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

class PersonalIntroResponseListener implements Listener {

    final PersonalIntroActivity activity;

    PersonalIntroResponseListener(PersonalIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleProfileResponse((String) response);
    }

    public void handleProfileResponse(String response) {
        activity.dismissProcessDialog();
        Response.AtteionLabel r = new com.google.gson.Gson().fromJson(response,
                Response.AtteionLabel.class);
        if (r != null) {
            if (ApiRequester.checkResultCode(r.rCode, activity)) {
                // The text comes from the edit box at reply time, not from the reply, which is
                // parsed only for its rCode.
                String introString = activity.introEdit.getText().toString();
                User user = DataManager.getInstance().getUser();
                user.corpDetail = introString;
                // The user with its new corpDetail is passed back to DataManager through setUser.
                DataManager.getInstance().setUser(user);
                Intent data = new Intent();
                // The caller reads the text from the personalIntro extra alongside RESULT_OK.
                data.putExtra("personalIntro", introString);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        } else {
            PersonalIntroActivity.log.info(" onResponse error ");
        }
    }
}
