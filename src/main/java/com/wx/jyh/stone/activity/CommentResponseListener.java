/*
 * Handles the server reply to a comment posted from CorporationActivity. The Volley reply string
 * is parsed with Gson into a BaseReponse. When ApiRequester accepts the result code, the keyboard
 * is hidden, the comment input is cleared, the comment bar is hidden and a toast is shown.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.xframework.bitmap.KeyboardUtils;

class CommentResponseListener implements Response.Listener {

    final CorporationActivity activity;

    CommentResponseListener(CorporationActivity corporationActivity) {
        activity = corporationActivity;
    }

    @Override
    public void onResponse(Object o) {
        handleComment((String) o);
    }

    public void handleComment(String response) {
        // The dialog is dismissed first, so it closes whether the code is accepted, rejected or
        // the parse gives null.
        activity.dismissProcessDialog();
        Gson gson = new Gson();
        BaseReponse baseReponse = gson.fromJson(response, BaseReponse.class);
        if (baseReponse != null) {
            if (ApiRequester.checkResultCode(baseReponse.rCode, activity)) {
                //评论成功
                KeyboardUtils.hideKeyboard(activity.commentInput);
                activity.commentInput.setText(null);
                activity.commentBar.setVisibility(View.GONE);
                activity.showToast("评论成功");
            }
        } else {
            CorporationActivity.log.error(" onResponse error ");
        }
    }
}
