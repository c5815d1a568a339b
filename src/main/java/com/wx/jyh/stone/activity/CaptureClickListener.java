package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.wx.jyh.stone.Config;

import java.io.File;
import java.util.UUID;

//拍照
class CaptureClickListener implements View.OnClickListener {

	final CompanyAuthActivity activity;

	CaptureClickListener(CompanyAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// A new random file name per capture keeps earlier photos. picPath is kept so the result
		// handler can find the file the camera wrote.
		activity.picPath = Config.cacheDir + "/" + UUID.randomUUID() + ".jpg";

		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(activity.picPath)));
		// 300 * 1024 = 307200 bytes. Request code 1 marks camera results.
		capture.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 300 * 1024);
		activity.startActivityForResult(capture, CompanyAuthActivity.REQUEST_TAKE_PHOTO);

	}

}
