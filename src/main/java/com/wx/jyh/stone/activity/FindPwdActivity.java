/*
 * Resets a password using a phone number, an SMS code and a new password. The get-code button
 * checks the phone number, shows a progress dialog, requests a code and starts the SmsButton
 * countdown. The commit button starts disabled, and one shared text watcher is attached to all
 * three fields. The commit sends the phone number, the code and the Base64-encoded password, and
 * the replies go to commitListener, smsListener or errorListener. validateInput checks the fields
 * in order and can run silently or with hints.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.widget.SmsButton;
import com.wx.jyh.stone.util.ClearButtonBinder;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.bitmap.Base64Util;
import com.wx.xframework.bitmap.InputValidator;
import com.wx.xframework.bitmap.PrefsUtil;

public class FindPwdActivity extends BaseTitleActivity {

    @ViewInject(R.id.et_login_name)
    private EditText loginNameEdit;
    @ViewInject(R.id.et_sms_code)
    EditText smsCodeEdit;
    @ViewInject(R.id.et_new_pwd)
    EditText newPwdEdit;
    @ViewInject(R.id.btn_commit)
    Button commitButton;
    @ViewInject(R.id.btn_login_name_clear)
    private View clearLoginNameButton;
    @ViewInject(R.id.btn_new_pwd_clear)
    private View clearNewPwdButton;
    @ViewInject(R.id.btn_get_sms_code)
    private SmsButton smsButton;
    com.android.volley.Response.ErrorListener errorListener = new FindPwdErrorListener(this);
    com.android.volley.Response.Listener<String> smsListener = new FindPwdSmsListener(this);
    com.android.volley.Response.Listener<String> commitListener = new FindPwdResetListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
    }


    @Override
    protected void setupViews(View container) {
        ViewUtils.inject(this, container);

        setTitle(R.string.find_pwd_title);
        ClearButtonBinder.bind(loginNameEdit, clearLoginNameButton);
        ClearButtonBinder.bind(newPwdEdit, clearNewPwdButton);
        // Stays disabled until the text watcher enables it.
        commitButton.setEnabled(false);
        // textWatcher is declared at the end of the class, but field initializers run when the
        // object is built, before setupViews, so it is not null here.
        loginNameEdit.addTextChangedListener(textWatcher);
        newPwdEdit.addTextChangedListener(textWatcher);
        smsCodeEdit.addTextChangedListener(textWatcher);
    }


    @OnClick(R.id.btn_commit)
    public void clickCommit(View view) {
        String loginName = loginNameEdit.getText().toString();
        String smsCode = smsCodeEdit.getText().toString();
        String pwd = newPwdEdit.getText().toString();
        // Stops the code countdown on commit and saves the typed code in preferences under
        // "smsCode".
        smsButton.reset();
        PrefsUtil.putString(this, "smsCode", smsCode);
        // The password is encoded with the platform default charset and then Base64 before it is
        // sent.
        ApiRequester.findPassword(TAG, loginName, smsCode, Base64Util.encode(pwd.getBytes()), commitListener, errorListener);
    }

    /**
     * Checks the phone number, then the code, then the password, and returns true only when all
     * three pass. With showHint set, only the first failing field shows a toast; for example, a
     * valid phone with a bad code shows "请输入验证码" and returns false.
     */
    final boolean validateInput(boolean showHint) {
        boolean status = false;
        String loginName = loginNameEdit.getText().toString();
        String smsCode = smsCodeEdit.getText().toString();
        String pwd = newPwdEdit.getText().toString();
        if (!InputValidator.isMobile(loginName)) {
            if (showHint) {
                showToast("请输入手机号");
            }
        } else {
            if (!InputValidator.isSmsCode(smsCode)) {
                if (showHint) {
                    showToast("请输入验证码");
                }
            } else {
                if (TextUtils.isEmpty(pwd)) {
                    if (showHint) {
                        showToast("请输入密码");
                    }
                } else {
                    status = true;
                }
            }
        }

        return status;
    }

    @OnClick(R.id.btn_get_sms_code)
    public void clickGetSmsCode(View view) {
        String phone = loginNameEdit.getText().toString();
        // An invalid phone number only shows a toast: no request is sent and the countdown does
        // not start.
        if (!InputValidator.isMobile(phone)) {
            showToast("请输入手机号");
        } else {
            showProcessDialg();
            ApiRequester.sendSmsValidCode(TAG, phone, smsListener, errorListener);
            smsButton.startCountdown();
        }
    }

    private TextWatcher textWatcher = new FindPwdTextWatcher(this);


}
