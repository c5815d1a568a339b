/*
 * Volley success callback for posting a comment from FZSendLabelActivity. It closes the progress
 * dialog and parses the reply as a BaseReponse. If the result code passes, it hides the keyboard,
 * clears the comment field, hides the comment bar and shows a success toast.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.xframework.bitmap.KeyboardUtils;

class FZSendLabelCommentListener implements Response.Listener {

    final FZSendLabelActivity activity;

    FZSendLabelCommentListener(FZSendLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object obj) {
        handleCommentResponse((String) obj);
    }

    public void handleCommentResponse(String json) {
        activity.dismissProcessDialog();
        BaseReponse res = new Gson().fromJson(json, BaseReponse.class);
        // A null parse is only logged, and the typed comment stays in the field and the bar stays
        // as it was.
        if (res != null) {
            if (ApiRequester.checkResultCode(res.rCode, activity)) {
                KeyboardUtils.hideKeyboard(activity.commentEdit);
                activity.commentEdit.setText(null);
                activity.commentBar.setVisibility(View.GONE);
                activity.showToast("评论成功");
            }
        } else {
            FZSendLabelActivity.log.debug(" onResponse error ");
        }
    }

}
