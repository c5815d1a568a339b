/*
 * Download callback for the update screen: a finished file is passed to installApk, and a failure
 * shows a short "download failed" toast using the application context.
 */
package com.wx.jyh.stone.activity;

import android.widget.Toast;

import com.wx.jyh.stone.b.DownloadCallback;

import java.io.File;

class UpdateVersionDownloadCallback implements DownloadCallback {
    private final UpdateVersionActivity activity;

            UpdateVersionDownloadCallback(UpdateVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(File f) {
        activity.installApk(f);
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity.getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
    }
}
