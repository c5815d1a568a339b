/*
 * Volley listener for posting a comment from another user's page. It closes the progress dialog,
 * parses the reply as BaseReponse and checks its result code. Only a pass resets the comment input
 * and bar and shows a success toast.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

import com.google.gson.Gson;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.xframework.bitmap.KeyboardUtils;

class OtherUserCommentListener implements com.android.volley.Response.Listener {
    final OtherUserActivity activity;

    OtherUserCommentListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The raw Listener gives Object, which is cast to String.
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        // Dismissed first, so the dialog closes on every outcome.
        activity.dismissProcessDialog();
        Gson gson = new Gson();
        // Gson returns null for empty input, which leads to the logged branch below.
        BaseReponse baseReponse = gson.fromJson(response, BaseReponse.class);
        if (baseReponse != null) {
            // A failing code skips the reset, so the bar stays visible with the text.
            if (ApiRequester.checkResultCode(baseReponse.rCode, activity)) {
                // Only a passing code hides the keyboard, clears the input and removes the bar
                // with GONE. On failure the typed text is kept.
                KeyboardUtils.hideKeyboard(activity.commentInput);
                // Setting null text empties the field.
                activity.commentInput.setText(null);
                activity.commentBar.setVisibility(View.GONE);
                activity.showToast("评论成功");
            }
        } else {
            // A failed parse is logged at error level with no toast.
            activity.log.error(" onResponse error ");
        }
    }
}
