/*
 * Handles the server's reply to a comment posted from the stone info list. Volley hands over the
 * response string, Gson turns it into a BaseReponse, and the result code decides whether the
 * comment bar is closed and cleared.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.xframework.bitmap.KeyboardUtils;

class StoneInfoCommentListener implements Response.Listener {

    final StoneInfoActivity activity;

    StoneInfoCommentListener(StoneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        submitInfoCommentResult((String) response);
    }

    public void submitInfoCommentResult(String result) {
        // The progress dialog is dismissed before parsing, so it closes whatever the reply holds.
        activity.dismissProcessDialog();
        BaseReponse reponse = new Gson().fromJson(result, BaseReponse.class);
        if (reponse != null) {
            // Only a passing result code clears the input and hides the keyboard and comment bar. A
            // failed code keeps the typed text.
            if (ApiRequester.checkResultCode(reponse.rCode, activity)) {
                KeyboardUtils.hideKeyboard(activity.commentInput);
                activity.commentInput.setText(null);
                activity.commentBar.setVisibility(View.GONE);
                activity.showToast("评论成功");
            }
        } else {
            // A null parse result, as Gson gives for empty input, is only logged, and no toast is
            // shown to the user.
            StoneInfoActivity.log.debug(" onResponse error ");
        }

    }
}
