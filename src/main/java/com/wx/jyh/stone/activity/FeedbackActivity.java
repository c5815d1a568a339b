/*
 * Sends non-empty feedback text through ApiRequester.postFeedback, then right away shows a success
 * toast, closes this screen and opens SettingActivity.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.xframework.base.BaseTitleActivity;

public class FeedbackActivity extends BaseTitleActivity {


    @ViewInject(R.id.et_feed_back)
    private TextView feedbackText;
    com.android.volley.Response.ErrorListener errorListener = new FeedbackErrorListener(this);
    com.android.volley.Response.Listener<String> responseListener = new FeedbackResponseListener(this);
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ViewUtils.inject(this);
    }

    @Override
    protected void setupViews(View contentView) {
        ViewUtils.inject(this, contentView);
        setTitle("意见反馈");

    }

    @OnClick(R.id.btn_comfirm)
    private void submitFeedback(View v) {
        String content = feedbackText.getText().toString();
        // Only zero-length text is rejected; text made only of spaces is sent.
        if (content.isEmpty()) {
            showToast("亲~评论不能为空 ~ ");
        } else {
            // The toast and navigation follow as soon as the request is queued, whatever the
            // server answers; the reply goes to responseListener or errorListener.
            ApiRequester.postFeedback(TAG, content, responseListener, errorListener);
            showToast("反馈成功~");
            finish();
            startActivity(new Intent(this, SettingActivity.class));
        }
    }


}
