/*
 * Lets the signed-in user change their password. Three fields each get a clear button and share
 * one text watcher, and the commit button starts disabled. On commit, the old password typed in is
 * Base64-encoded and compared with the value DataManager stores. The two new entries must match
 * before ApiRequester.changePassword is called with the stored value, the Base64 of the new
 * password, and the shared listeners.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.util.ClearButtonBinder;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.bitmap.Base64Util;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends BaseTitleActivity {
	@ViewInject(R.id.et_old_pwd) private EditText oldPwdEdit;
	@ViewInject(R.id.btn_old_pwd_clear) private View oldPwdClearButton;
	@ViewInject(R.id.et_new_pwd) 	EditText newPwdEdit;
	@ViewInject(R.id.btn_new_pwd_clear) private View newPwdClearButton;
	@ViewInject(R.id.et_new_pwd_again) private EditText confirmPwdEdit;
	@ViewInject(R.id.btn_new_pwd_clear_again) private View confirmPwdClearButton;
	@ViewInject(R.id.btn_commit) 	Button commitButton;
	
	ErrorListener errorListener = new UpdatePwdErrorListener(this);

	Listener<String> responseListener = new UpdatePwdResponseListener(this);
	
	private TextWatcher textWatcher = new UpdatePwdTextWatcher(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
	}

	@Override
	protected void setupViews(View view) {
		ViewUtils.inject(this, view);
		setTitle("修改密码");
		
		ClearButtonBinder.bind(oldPwdEdit,oldPwdClearButton);
		ClearButtonBinder.bind(newPwdEdit,newPwdClearButton);
		ClearButtonBinder.bind(confirmPwdEdit,confirmPwdClearButton);
		
		// The button starts disabled; the same watcher is attached to all three fields.
		commitButton.setEnabled(false);
		oldPwdEdit.addTextChangedListener(textWatcher);
		newPwdEdit.addTextChangedListener(textWatcher);
		confirmPwdEdit.addTextChangedListener(textWatcher);
	}

	
	/**
	 * 点击确定修改
	 * @param v
	 */
	@OnClick(R.id.btn_commit)
	public void clickCommit(View v) {
			String oldpassword = oldPwdEdit.getText().toString();
			// getBytes uses the platform default charset, so the comparison relies on that charset
			// matching however the stored password was encoded.
			String oldBase64	=	Base64Util.encode(oldpassword.getBytes());
			String password = DataManager.getInstance().getPassword();
			
			String newpassword = newPwdEdit.getText().toString();
			String confirmPwd = confirmPwdEdit.getText().toString();
			if(oldpassword!=null && newpassword!=null && confirmPwd!=null){	
				//先校验原来的密码是否正确
				if(!oldBase64.equals(password)){
					showToast("密码错误,请重新输入");			
				}else{
					//再校验两次新密码输入的是否一致
					if(!newpassword.equals(confirmPwd)){
						showToast("两次密码输入不一致 ，请重新输入");
					}else{
						String phone = DataManager.getInstance().getPhone();
						// The stored encoded password, not the typed old one, is sent as the
						// current password; the new one is sent Base64-encoded the same way.
						ApiRequester.changePassword(TAG, phone,password,Base64Util.encode(newpassword.getBytes()), responseListener, errorListener);
					} 
				}		
			}else{
				showToast("密码不能为空");
			}
	}
	
	final boolean checkValid(boolean showToast) {
		return true;
	}
}
