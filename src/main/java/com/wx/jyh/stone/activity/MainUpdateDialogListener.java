/*
 * Dialog click handler that starts downloading the app update APK into Config.downloadDir as
 * jstone.apk. Any earlier download record for the same source is removed first, and its target
 * file deleted, so the new download starts fresh. Progress is shown in the activity's progress
 * dialog, and completion goes to MainActivity.UpdateDownloadCallback for the target path.
 */
package com.wx.jyh.stone.activity;

import android.content.DialogInterface;

import com.lidroid.xutils.exception.DbException;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.download.DownloadInfo;

import java.io.File;

class MainUpdateDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    MainUpdateDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            String targetPath = Config.downloadDir + "/jstone.apk";
            DownloadInfo info = activity.downloadManager.getDownloadInfo("http://downloads.example/app/update.apk");
            // The old file is deleted only when a prior record exists; a file left at the target
            // path with no record is not touched here.
            if (info != null) {
                activity.downloadManager.removeDownload(info);
                File targetFile = new File(targetPath);
                if (targetFile.exists()) {
                    targetFile.delete();
                }
            }
            // The progress dialog is created on first use and reused on later clicks.
            if (activity.progressDialog == null) {
                activity.createProgressDialog();
            }
            activity.progressDialog.show();
            activity.downloadManager.addNewDownload("http://downloads.example/app/update.apk", "smarttravel", targetPath, true, false, activity.new UpdateDownloadCallback(targetPath));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
