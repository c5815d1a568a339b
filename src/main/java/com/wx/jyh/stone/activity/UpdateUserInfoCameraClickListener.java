/*
 * Starts the camera to capture a photo into a new, randomly named JPEG in the cache directory,
 * storing that path in capturedPath before the camera launches.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.wx.jyh.stone.Config;

import java.io.File;
import java.util.UUID;

class UpdateUserInfoCameraClickListener implements View.OnClickListener {
    private final UpdateUserInfoActivity activity;

        UpdateUserInfoCameraClickListener(UpdateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.capturedPath = Config.cacheDir + "/" + UUID.randomUUID() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.capturedPath)));
        // The size limit is 30 * 10 * 1024 = 307,200 bytes.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 30 * 10 * 1024);
        // The result comes back under REQUEST_SQUARE_CLIP.
        activity.startActivityForResult(intent, UpdateUserInfoActivity.REQUEST_SQUARE_CLIP);
    }
}
