/*
 * Volley listener for the image upload token of company authentication. Each valid token reply
 * takes the next pending image from the activity's upload queue and starts its upload with that
 * token.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wx.jyh.stone.model.OfferImg;
import com.wx.jyh.stone.model.QiniuToken;
import com.wx.jyh.stone.network.http.ApiRequester;

/*
 * 获得上传图片用的key
 */
class CompanyAuthTokenListener implements Response.Listener {

	final CompanyAuthActivity activity;
	
	CompanyAuthTokenListener(CompanyAuthActivity activity) {	
		this.activity = activity;
	}
	
	@Override
	public void onResponse(Object response) {
		
		// The raw Listener hands Object, which is cast to String.
		handleTokenResponse((String) response);
	}
	
	public void handleTokenResponse(String result) {
		
		// Gson gives null for empty input, and that case is only logged.
		QiniuToken qiniuToken = (new Gson()).fromJson(result, QiniuToken.class);
		if (qiniuToken != null) {
			// A failing result code stops here, so no image is dequeued or uploaded.
			if (ApiRequester.checkResultCode(qiniuToken.rCode, activity)) {
				
				String token = qiniuToken.token;
				
				// Each token fetched uploads the first image not yet uploaded.
				OfferImg oi = activity.uploadQueue.nextPendingImg();
				
				// The image from nextPendingImg is passed on with no null check in this method.
				activity.uploadImage(oi, token);
			}
		} else {
			CompanyAuthActivity.log.info(" onResponse error ");
		}
	}
}
