/*
 * Volley success callback for the password-reset request in FindPwdActivity. It parses a
 * BaseReponse and, on a passing result code, stores the new password and closes the screen.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.xframework.bitmap.Base64Util;

class FindPwdResetListener implements Response.Listener {

    final FindPwdActivity activity;

    FindPwdResetListener(FindPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object obj) {
        handlePasswordResponse((String) obj);
    }

    public void handlePasswordResponse(String json) {
        activity.dismissProcessDialog();
        BaseReponse res = new Gson().fromJson(json, BaseReponse.class);
        if (res != null) {
            if (ApiRequester.checkResultCode(res.rCode, activity)) {
                // The new password is read back from newPwdEdit, not from the reply, so the field
                // must still hold what was sent. It is Base64-encoded before DataManager stores
                // it.
                String newPwd = activity.newPwdEdit.getText().toString();
                DataManager.getInstance().setPassword(Base64Util.encode(newPwd.getBytes()));
                activity.showToast("密码找回成功");
                activity.finish();
            }
        } else {
            // A null parse is only logged, and the activity stays open.
            FindPwdActivity.log.debug(" onResponse error ");
        }
    }

}
