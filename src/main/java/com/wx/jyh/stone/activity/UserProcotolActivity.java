/*
 * Shows the user agreement page in a WebView under the title 简介. The page is loaded in setupViews
 * once the WebView has been injected.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wx.jyh.stone.R;
import com.wx.xframework.base.BaseTitleActivity;

public class UserProcotolActivity extends BaseTitleActivity {
    @ViewInject(R.id.webview)
    private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_procotol);
	}

    @Override
    protected void setupViews(View rootView) {
        ViewUtils.inject(this, rootView);
        setTitle("简介");
        webView.loadUrl("http://app.example/store/userAgreement.html");
    }
}
