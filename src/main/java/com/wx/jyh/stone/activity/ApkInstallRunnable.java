/*
 * Runnable that builds an ACTION_VIEW intent on the file at the callback's savePath with the APK
 * MIME type and starts it from the application object.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.net.Uri;

import com.wx.xframework.base.ClientApplication;

import java.io.File;

/**
 * Opens the system installer for the update APK that the callback has just downloaded.
 */
class ApkInstallRunnable implements Runnable {

    /**
     * Only savePath is read, and only when run executes.
     */
    final SettingActivity.ApkDownloadCallback callback;

    ApkInstallRunnable(SettingActivity.ApkDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The path is read at run time, not at construction, so it must already name the finished
        // download.
        intent.setDataAndType(Uri.fromFile(new File(callback.savePath)), "application/vnd.android.package-archive");
        // The activity is in the background by now, so the installer gets its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting from the application context instead of an activity also requires
        // FLAG_ACTIVITY_NEW_TASK. Without the flag Android throws here.
        ClientApplication.getInstance().startActivity(intent);
    }
}
