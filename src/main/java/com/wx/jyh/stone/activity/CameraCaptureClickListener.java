/*
 * Click handler for the second registration step that opens the system camera and has it write the
 * photo to a new, uniquely named JPEG file in the cache directory.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.wx.jyh.stone.Config;

import java.io.File;
import java.util.UUID;

class CameraCaptureClickListener implements View.OnClickListener {

    final RegisterActivity.RegisterStepSecondFragment fragment;

    CameraCaptureClickListener(RegisterActivity.RegisterStepSecondFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The path is stored on the fragment before the camera starts, so the result for request
        // code 1 can find the file later. The random UUID gives each capture its own file.
        fragment.photoPath = Config.cacheDir + "/" + UUID.randomUUID() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fragment.photoPath)));
        // The size limit is 300 * 1024 = 307200 bytes.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 300 * 1024);
        fragment.startActivityForResult(intent, 1);
    }
}
