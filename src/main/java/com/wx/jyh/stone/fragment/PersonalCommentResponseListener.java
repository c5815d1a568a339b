/*
 * Handles the reply to a posted comment. It closes the progress dialog and parses the body with
 * Gson. When the result code is accepted, it hides the keyboard, clears the input, hides
 * PersonalFragment's comment bar and shows a success toast.
 */
package com.wx.jyh.stone.fragment;

import android.view.View;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.xframework.bitmap.KeyboardUtils;

class PersonalCommentResponseListener implements Response.Listener {
    final PersonalFragment fragment;

    PersonalCommentResponseListener(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(final Object object) {
        handleCommentResponse((String) object);
    }

    public void handleCommentResponse(String response) {
        fragment.dismissProcessDialog();
        Gson gson = new Gson();
        BaseReponse result = gson.fromJson(response, BaseReponse.class);
        if (result != null) {
            if (ApiRequester.checkResultCode(result.rCode, fragment.getBaseActivity())) {
                KeyboardUtils.hideKeyboard(fragment.commentEdit);
                fragment.commentEdit.setText(null);
                fragment.commentBar.setVisibility(View.GONE);
                fragment.showToast("评论成功");
            }
        } else {
            // A null parse only logs, so the comment bar and the typed text stay as they were.
            fragment.log.error(" onResponse error ");
        }
    }
}
