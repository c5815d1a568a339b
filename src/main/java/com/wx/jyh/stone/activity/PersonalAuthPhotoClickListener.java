/*
 * Launches the camera for PersonalAuthActivity and asks it to write the shot to a new file in the
 * app cache directory. The result returns under REQUEST_CLIP_PHOTO.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.wx.jyh.stone.Config;

import java.io.File;
import java.util.UUID;

class PersonalAuthPhotoClickListener implements View.OnClickListener {

    final PersonalAuthActivity activity;

    PersonalAuthPhotoClickListener(PersonalAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The path is kept on the activity so it outlives this click and can be read when the
        // result arrives. A random UUID gives each shot its own file.
        activity.photoPath = Config.cacheDir + "/" + UUID.randomUUID() + ".jpg";
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.photoPath)));
        // The size limit is 300 * 1024 = 307200 bytes.
        cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 300 * 1024);
        activity.startActivityForResult(cameraIntent, PersonalAuthActivity.REQUEST_CLIP_PHOTO);
    }
}
