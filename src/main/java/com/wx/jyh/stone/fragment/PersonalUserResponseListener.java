/*
 * Parses the profile-page reply as a User wrapper whose nested user carries the profile and one
 * page of offers. When the result code is accepted, it hands that user to showUserInfo, then
 * redraws the adapter.
 */
package com.wx.jyh.stone.fragment;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.xframework.base.BaseActivity;

class PersonalUserResponseListener implements Response.Listener {
    final PersonalFragment fragment;

    PersonalUserResponseListener(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(final Object object) {
        handleUserResponse((String) object);
    }

    public void handleUserResponse(String response) {
        // The dialog and spinner are closed before parsing, so a malformed reply still ends them.
        fragment.dismissProcessDialog();
        fragment.stoneList.onRefreshComplete();
        Gson gson = new Gson();
        User info = gson.fromJson(response, User.class);
        if (info != null && info.user != null) {
            if (ApiRequester.checkResultCode(info.rCode, (BaseActivity) fragment.getActivity())) {
                fragment.showUserInfo(info.user);
            }
        } else {
            // On a missing body the page steps back, so a failed load-more from page 2 requests
            // page 2 again next time.
            if (fragment.page > 1) {
                fragment.page--;
            }
            fragment.log.error(" onResponse error ");
        }
        fragment.stoneAdapter.notifyDataSetChanged();
        fragment.stoneList.onRefreshComplete();
    }
}
