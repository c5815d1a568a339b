/*
 * Edits the signed-in user's company introduction: the text box starts with the corpDetail held by
 * DataManager. The title bar's right button shows a progress dialog and sends the edited text as
 * one field of a profile update whose other fields are null. The result goes to the two listeners
 * built with this activity.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.xframework.base.BaseTitleActivity;

/**
 * 个人介绍
 */
public class PersonalIntroActivity extends BaseTitleActivity {

    public static final String EXTRA_SELECTED = "extra_selected";
    Response.ErrorListener errorListener = new PersonalIntroErrorListener(this);
    Response.Listener<String> successListener = new PersonalIntroResponseListener(this);
    @ViewInject(R.id.tv_personalintro)
    EditText introEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_introduct);

        // introEdit is assigned only by ViewUtils.inject in setupViews, so setupViews must have
        // run before this line.
        introEdit.setText(DataManager.getInstance().getUser().corpDetail);
    }

    @Override
    protected void setupViews(View rootView) {
        setTitle("编辑资料");
        setRightText(R.string.commit);

        ViewUtils.inject(this);
    }

    public void submit() {
        ApiRequester.completeUserProfile(TAG, null, null, null, null, introEdit.getText().toString(), null, null, null, successListener, errorListener);
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        showProcessDialg();
        submit();
    }

}
