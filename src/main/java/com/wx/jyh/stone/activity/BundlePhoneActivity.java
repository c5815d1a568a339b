/*
 * Screen for binding a new phone number to the account: the user types a number, requests an SMS
 * code for it, then submits. Requesting a code refuses the number DataManager already holds and
 * any number failing InputValidator.isMobile, then shows a progress dialog, sends the request and
 * starts the button countdown. One TextWatcher on both inputs re-runs checkInput silently after
 * every edit, so the commit button is enabled only while both fields pass. Submitting sends the
 * old phone and password from DataManager together with the new number and the code.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.widget.SmsButton;
import com.wx.jyh.stone.util.ClearButtonBinder;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.bitmap.InputValidator;

/**
 * 绑定手机号码
 *
 */
public class BundlePhoneActivity extends BaseTitleActivity {

    @ViewInject(R.id.et_login_name)
    private EditText etLoginName;

    @ViewInject(R.id.btn_login_name_clear)
    private View btnLoginNameClear;
    /**
     * 验证码输入框
     */
    @ViewInject(R.id.et_sms_code)
    private EditText etSmsCode;

    /**
     * 获取验证码按钮
     */
    @ViewInject(R.id.btn_get_sms_code)
    private SmsButton btnGetSmsCode;

    /**
     * 提交按钮
     */
    @ViewInject(R.id.btn_commit)
    Button btnCommit;
    /**
     * Each listener is built around this activity; successListener receives the SMS-code reply,
     * commitListener the change-phone reply, and both requests share errorListener.
     */
    Response.ErrorListener errorListener = new BundlePhoneErrorListener(this);
    Response.Listener<String> successListener = new BundlePhoneResponseListener(this);
    Response.Listener<String> commitListener = new BundlePhoneSecondResponseListener(this);

    private int state = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bundle_phone);
    }

    @Override
    protected void setupViews(View rootView) {
        // Must run before the lines below, since the @ViewInject fields are still null until
        // injection.
        ViewUtils.inject(this, rootView);
        setTitle("绑定手机号");
        ClearButtonBinder.bind(etLoginName, btnLoginNameClear);
        // Starts disabled; only the text watcher switches it on, once checkInput passes.
        btnCommit.setEnabled(false);
        etLoginName.addTextChangedListener(textWatcher);
        etSmsCode.addTextChangedListener(textWatcher);
    }
    @OnClick(R.id.btn_get_sms_code)
    public void clickGetSmsCode(View button) {
        String phone = etLoginName.getText().toString();
        // Exact string comparison with the stored number, checked before the format test, so
        // re-entering the current number shows the duplicate toast even when it is a valid mobile
        // number.
        if (DataManager.getInstance().getPhone().equals(phone)) {
            showToast("手机号不能相同");
        } else {
            if (!InputValidator.isMobile(phone)) {
                showToast("请输入手机号");
            } else {
                showProcessDialg();
                ApiRequester.sendSmsValidCode(TAG, phone, successListener, errorListener);
                // The countdown starts as soon as the request is sent, without waiting for its
                // reply.
                btnGetSmsCode.startCountdown();
            }
        }
    }

    @OnClick(R.id.btn_commit)
    public void clickCommit(View button) {
        String oldPhone=DataManager.getInstance().getPhone();
        String newPhone=etLoginName.getText().toString();
        String code=etSmsCode.getText().toString();
        String password=DataManager.getInstance().getPassword();
        // The SMS button is reset before the change request goes out.
        btnGetSmsCode.reset();
        ApiRequester.changePhone(TAG, oldPhone, newPhone, password,code,code, commitListener, errorListener);
    }

    /**
     * 监听输入框文本
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Passing false keeps the check quiet, so typing never raises toasts; because the
            // watcher is on both fields, an edit to either one refreshes the button.
            btnCommit.setEnabled(checkInput(false));
        }
    };

    /**
     * Returns true only when the phone passes isMobile and the code passes isSmsCode. The
     * phone is checked first, so with toast=true only the first failing field is reported.
     */
    final boolean checkInput(boolean toast) {
        String phone=etLoginName.getText().toString();
        String code=etSmsCode.getText().toString();
        if (!InputValidator.isMobile(phone)) {
            if (toast) {
                showToast("请输入手机号");
            }
            return false;
        }
        if (!InputValidator.isSmsCode(code)) {
            if (toast) {
                showToast("请输入验证码");
            }
            return false;
        }
        return true;
    }
}
