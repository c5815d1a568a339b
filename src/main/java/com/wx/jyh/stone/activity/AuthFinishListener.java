/*
 * Handles the authentication response by closing the activity's progress dialog and finishing the
 * CompanyAuthActivity that started the request.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response;

/*
 * 实名认证成功后的回调
 */
class AuthFinishListener implements Response.Listener {

	final CompanyAuthActivity activity;
	
	AuthFinishListener(CompanyAuthActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(Object response) {
		
		finishAuth((String)response);
	}
	
	public void finishAuth(String result) {
		
		activity.dismissProcessDialog();
		activity.finish();
	}

}
