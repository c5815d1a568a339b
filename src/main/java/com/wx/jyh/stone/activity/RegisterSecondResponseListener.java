/*
 * Completes registration from the second step's server response. After closing the dialog it
 * parses a RegisterResponse. On a good result code it sets the push alias for the new user id and
 * stores the user, carrying its Base64-encoded password, together with the token in DataManager.
 * It then reports RESULT_REGISTERED and finishes the activity. If the body parses to null or the
 * code check fails, nothing is stored and the screen stays open.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;
import com.wx.xframework.bitmap.Base64Util;

class RegisterSecondResponseListener implements com.android.volley.Response.Listener {

    final RegisterActivity.RegisterStepSecondFragment fragment;

    RegisterSecondResponseListener(RegisterActivity.RegisterStepSecondFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        handleRegisterResponse((String)response);
    }

    public void handleRegisterResponse(String response) {
        fragment.dismissProcessDialog();

        Gson gson = new Gson();
        Response.RegisterResponse registerResult = gson.fromJson(response, Response.RegisterResponse.class);

        if (registerResult != null) {
            boolean isSuccess = ApiRequester.checkResultCode(registerResult.rCode, fragment.getBaseActivity());
            if(isSuccess) {
                RegisterActivity.RegisterStepSecondFragment.log.info("register success");

                // Here we will register user in JPush with user id
                String jpushUserName = "test_" + registerResult.user.userId;
                // Tags are passed as null, so only the alias is set. The alias is the fixed prefix
                // followed by the new user id, and the answer is handled in RegisterAliasCallback.
                JPushInterface.setAliasAndTags(fragment.getActivity().getApplicationContext(),
                        jpushUserName,
                        null,
                        new RegisterAliasCallback(this));

                // The cast needs the fragment's data to be the RegisterInfo collected during
                // registration. The password comes from there, because the response does not
                // supply it.
                RegisterActivity.RegisterInfo registerInfo = (RegisterActivity.RegisterInfo) fragment.data;

                // getBytes uses the platform default charset. The encoded string replaces
                // userPassword on the response's user object before that object is saved.
                String base64Password = Base64Util.encode(registerInfo.password.getBytes());
                registerResult.user.userPassword = base64Password;
                DataManager.getInstance().setUser(registerResult.user);
                DataManager.getInstance().setToken(registerResult.toKen);

                // The result is set before finish, so the calling screen receives
                // RESULT_REGISTERED with an empty intent.
                fragment.getActivity().setResult(RegisterActivity.RESULT_REGISTERED, new Intent());
                fragment.getActivity().finish();
            }
        } else {
            RegisterActivity.RegisterStepSecondFragment.log.debug(" onResponse error ");
        }
    }
}
