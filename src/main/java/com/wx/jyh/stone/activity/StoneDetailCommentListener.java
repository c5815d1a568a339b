/*
 * Handles the server's reply to a comment posted on the detail screen. Volley hands over the
 * response, which is cast to String and parsed by Gson into a BaseReponse, and its result code
 * decides what happens next.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.xframework.bitmap.KeyboardUtils;

class StoneDetailCommentListener implements Response.Listener {

    final StoneDetailActivity activity;

    StoneDetailCommentListener(StoneDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        submitCommentResult((String) response);
    }

    public void submitCommentResult(String result) {
        activity.dismissProcessDialog();
        BaseReponse reponse = new Gson().fromJson(result, BaseReponse.class);
        if (reponse != null) {
            // Only a passing code hides the keyboard, clears the input and shows the success
            // toast. A failed code keeps the typed text, and a null parse result, as Gson gives
            // for empty input, is only logged.
            if (ApiRequester.checkResultCode(reponse.rCode, activity)) {
                KeyboardUtils.hideKeyboard(activity.commentInput);
                activity.commentInput.setText(null);
                activity.showToast("评论成功");
            }
        } else {
            StoneDetailActivity.log.debug(" onResponse error ");
        }
    }
}
