/*
 * Handles the reply to a PermissionNotAllowOtherActivity save. It parses a BaseReponse and
 * finishes the activity only when ApiRequester.checkResultCode accepts its rCode.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.Listener;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.network.http.ApiRequester;

class PermissionNotAllowOtherFinishListener implements Listener {

    final PermissionNotAllowOtherActivity activity;

    PermissionNotAllowOtherFinishListener(PermissionNotAllowOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleBaseResponse((String) response);
    }

    public void handleBaseResponse(String response) {
        BaseReponse r = new com.google.gson.Gson().fromJson(response, BaseReponse.class);
        // A null parse is only logged and the screen stays open. A rejected code neither logs nor
        // finishes here, so the user can try the save again.
        if (r != null) {
            if (ApiRequester.checkResultCode(r.rCode, activity)) {
                activity.finish();
            }
        } else {
            PermissionNotAllowOtherActivity.log.info(" onResponse error ");
        }
    }
}
