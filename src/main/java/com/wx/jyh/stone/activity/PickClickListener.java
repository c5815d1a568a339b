/*
 * Opens the picture picker in multi-select mode with a cap of five images, and passes along how
 * many image URLs the activity already holds. A null imageUrls array counts as zero. The chosen
 * pictures come back to the activity's onActivityResult with request code 2.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.view.View;

import com.wx.xframework.PicturePickActivity;

//从本地选择图片
class PickClickListener implements View.OnClickListener {

	final CompanyAuthActivity activity;

	PickClickListener(CompanyAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		Intent it = new Intent(activity, PicturePickActivity.class);
		it.putExtra("ACTION_PARAM_SELECTE_TYPE",
				"ACTION_PARAM_SELECTE_TYPE_MULTI");
		it.putExtra("ACTION_PARAM_SELECTED_MAX_NUM", 5);
		
		int num = activity.imageUrls == null ? 0 : activity.imageUrls.length;
		
		it.putExtra("ACTION_PARAM_SELECTED_NUM", num);
		activity.startActivityForResult(it, 2);

	}

}
