/*
 * Phone-and-password login screen. setupViews injects the views, pairs each field with a clear
 * button and attaches one shared text watcher to both fields while the commit button starts
 * disabled. Commit validates the input, Base64-encodes the password and sends a login request
 * whose outcome goes to listener objects held in fields. Third-party OAuth goes through login,
 * fetchPlatformInfo and register via the share service, with this activity passed to each
 * listener. A register screen returning RESULT_REGISTERED closes this screen.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.util.ClearButtonBinder;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.bitmap.Base64Util;
import com.wx.xframework.bitmap.InputValidator;

public class LoginActivity extends BaseTitleActivity {
	public static final String ACTION_UPDATE_USER_INFO = "action_update_user_info";
	@ViewInject(R.id.et_login_name)
	private EditText loginNameEdit;
	@ViewInject(R.id.et_login_pwd)
	EditText passwordEdit;
	@ViewInject(R.id.btn_login_name_clear)
	private View clearNameButton;
	@ViewInject(R.id.btn_login_pwd_clear)
	private View clearPasswordButton;
	@ViewInject(R.id.btn_commit)
	Button commitButton;

	/**
	 * Built once per activity and reused for every request; each holds this activity.
	 */
	com.android.volley.Response.ErrorListener errorListener = new LoginErrorListener(this);
	com.android.volley.Response.Listener<String> registerListener = new LoginEmptyResponseListener(this);
	com.android.volley.Response.Listener<String> loginListener = new LoginSuccessListener(this);

	private TextWatcher textWatcher = new LoginTextWatcher(this);
	private UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void setupViews(View containerView) {
		ViewUtils.inject(this);
		setTitle(getString(R.string.login_title));
		ClearButtonBinder.bind(loginNameEdit, clearNameButton);
		ClearButtonBinder.bind(passwordEdit, clearPasswordButton);

		// Starts disabled, so clickCommit cannot fire until the button is enabled again.
		commitButton.setEnabled(false);
		loginNameEdit.addTextChangedListener(this.textWatcher);
		passwordEdit.addTextChangedListener(this.textWatcher);
	}

	/**
	 * Valid only when the phone passes isMobile and the password is non-empty. The phone is
	 * checked first, so at most one toast appears. Passing false checks silently.
	 */
	boolean checkInput(boolean isShowTips) {
		boolean valid = false;
		String phone = loginNameEdit.getText().toString();
		String pwd = passwordEdit.getText().toString();

		if (!InputValidator.isMobile(phone)) {
			if (isShowTips)
				showToast("请输入手机号");
		} else if (TextUtils.isEmpty(pwd)) {
			if (isShowTips)
				showToast("请输入密码");
		} else {
			valid = true;
		}
		return valid;
	}

	@OnClick(R.id.btn_commit)
	public void clickCommit(View view) {
		if (checkInput(true)) {
			String phone = loginNameEdit.getText().toString();
			String pwd = passwordEdit.getText().toString();
			// getBytes() with no argument uses the platform default charset before Base64
			// encoding.
			ApiRequester.loginByPhone(TAG, phone, Base64Util.encode(pwd.getBytes()), loginListener, errorListener);
		}
	}

	@OnClick(R.id.tv_find_pwd)
	public void clickFindPwd(View view) {
		startActivity(new Intent(this, FindPwdActivity.class));
	}

	@OnClick(R.id.tv_regist)
	public void clickUserRegist(View view) {
		// Only the result code is checked in onActivityResult; the request code 1 is not read.
		startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), 1);
	}

	/**
	 * Starts OAuth for the given platform; the outcome goes to LoginAuthListener.
	 */
	private void login(SHARE_MEDIA platform) {
		shareService.doOauthVerify(this, platform, new LoginAuthListener(this));
	}

	/**
	 * Closes any progress dialog.
	 */
	final void cancel() {
		log.info("cancel");
		dismissProcessDialog();
	}

	/**
	 * Requests the platform's user info after authorization; the result goes to
	 * LoginUserInfoListener.
	 */
	void fetchPlatformInfo(SHARE_MEDIA platform) {
		shareService.getPlatformInfo(this, platform, new LoginUserInfoListener(this));
	}

	/**
	 * Sends a Weixin login request with an empty string argument; its response goes to
	 * registerListener.
	 */
	private void register(User user) {
		ApiRequester.loginByWeixin(TAG, "", registerListener, errorListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回码101时关闭当前页面
		if (resultCode == RegisterActivity.RESULT_REGISTERED) {
			finish();
		}
		// super runs after finish, so the base class still sees every result.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
