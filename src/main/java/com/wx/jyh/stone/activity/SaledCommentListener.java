/*
 * Volley listener for a comment post from SaledActivity. It parses the reply as BaseReponse and
 * checks its result code. On a pass it hides the keyboard, empties commentEdit, hides the bar and
 * shows a success toast.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

import com.google.gson.Gson;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.xframework.bitmap.KeyboardUtils;

/**
 * Handles the server reply for a comment sent from SaledActivity.
 */
class SaledCommentListener implements com.android.volley.Response.Listener {

    final SaledActivity activity;

    SaledCommentListener(SaledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The reply is cast to String. Gson returns null for empty input.
        BaseReponse result = new Gson().fromJson((String) response, BaseReponse.class);
        // Only an accepted comment clears the text and closes the bar.
        if (result != null) {
            // A failing code leaves the typed text and the visible bar in place.
            if (ApiRequester.checkResultCode(result.rCode, activity)) {
                KeyboardUtils.hideKeyboard(activity.commentEdit);
                // Null text empties the field.
                activity.commentEdit.setText(null);
                activity.commentBar.setVisibility(View.GONE);
                activity.showToast("评论成功");
            }
        } else {
            // A null parse is logged at debug level only. No toast is shown and nothing else
            // changes.
            SaledActivity.log.debug(" onResponse error ");
        }
    }
}
