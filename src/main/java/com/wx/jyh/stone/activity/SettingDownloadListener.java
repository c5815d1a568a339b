/*
 * Dialog button handler that restarts the app update download. It drops any earlier download
 * record and the APK file saved for it. It then shows the progress dialog, creating it on first
 * use, and queues a new download to the download directory, reported to an ApkDownloadCallback.
 */
package com.wx.jyh.stone.activity;

import android.content.DialogInterface;

import com.lidroid.xutils.exception.DbException;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.download.DownloadInfo;

import java.io.File;

class SettingDownloadListener implements DialogInterface.OnClickListener {

    final SettingActivity activity;

    SettingDownloadListener (SettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            final String apkPath = Config.downloadDir + "/jstone.apk";
            DownloadInfo downloadInfo = activity.downloader.getDownloadInfo("http://apps.example/down/app/update.apk");

            // Clearing the old record and file first means the new download finds neither a record
            // nor a file left over from before at this URL and path.
            if(downloadInfo != null) {
                // 删除下载记录
                activity.downloader.removeDownload(downloadInfo);
                // 删除缓存
                File file = new File(apkPath);
                if (file.exists()) {
                    file.delete();
                }
            }

            // The progress dialog is created on the first click and reused after that.
            if(activity.progressDialog == null) {
                activity.createProgressDialog();
            }
            activity.progressDialog.show();
            // The callback receives apkPath, the same path the old file was just removed from, so
            // it is where the new APK will be written.
            activity.downloader.addNewDownload("http://apps.example/down/app/update.apk", "smarttravel", apkPath, true, false, activity.new ApkDownloadCallback(apkPath));
        } catch (DbException e) {
            // A DbException from the download records is only printed, and the click then ends
            // there.
            e.printStackTrace();
        }
    }

}
