/*
 * Starts the camera for DeployActivity. Each click picks a fresh random file name under
 * Config.cacheDir and stores it in the activity's picPath. It then asks the camera app to write
 * the photo to that file and return under REQUEST_TAKE_PHOTO.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.wx.jyh.stone.Config;

import java.io.File;
import java.util.UUID;

class CameraClickListener implements View.OnClickListener {
    final DeployActivity activity;

    CameraClickListener(DeployActivity deployActivity) {
        activity = deployActivity;
    }

    @Override
    public void onClick(View view) {
        activity.picPath = Config.cacheDir + "/" + UUID.randomUUID() + ".jpg";
        File cacheDir = new File(Config.cacheDir);
        // The folder is created before the camera starts so the output file has somewhere to be
        // written.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.picPath))), DeployActivity.REQUEST_TAKE_PHOTO);
    }
}
