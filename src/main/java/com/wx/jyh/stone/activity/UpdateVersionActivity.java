/*
 * Checks for a newer app version and installs it. onCreate records the current version name and
 * starts a background thread whose VersionCheckTask sends the check with appCode and versionType.
 * The reply goes to responseListener, and a failure goes to errorListener. showUpdateDialog offers
 * an upgrade or a delay, and downloadApk fetches a file from a given address through
 * ImageDownloader. installApk hands a file to the system installer only after
 * matchesInstalledPackage accepts it.
 */
package com.wx.jyh.stone.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.Response;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.ImageDownloader;
import com.wx.jyh.stone.model.CheckVersion;
import com.wx.jyh.stone.network.http.ApiRequester;

import java.io.File;
import java.util.Arrays;

/**
 * 版本升级
 */
public class UpdateVersionActivity extends AppCompatActivity {
    private String currentVersion;
    protected static String appCode    = null;
    Response.Listener<String> responseListener=new UpdateVersionResponseListener(this);
    String[] downloadUrls=null;
    int versionType=1;
    Response.ErrorListener errorListener=new UpdateVersionErrorListener(this);
    /**
     * 显示更新对话框
     */
    protected void showUpdateDialog(final CheckVersion.Version version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("更新提醒");
        // The message comes from systemConfigKey and the download address from systemConfigValue.
        // The dialog is not cancelable, so the user has to pick a button.
        builder.setMessage(version.systemConfigKey);
        builder.setCancelable(false);
        builder.setPositiveButton("立刻升级", new UpdateVersionUpgradeClickListener(this, version.systemConfigValue));
        builder.setNegativeButton("下次再说", new UpdateVersionLaterClickListener(this));
        builder.create().show();
    }

    /**
     * 网络下载新版本
     */
    protected void downloadApk(String url) {
        UpdateVersionDownloadCallback callback = new UpdateVersionDownloadCallback(this);
        // Downloads go to external storage when it is mounted, and otherwise to the app's own data
        // folder.
        File parentDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() : new File("/data/data/" + this.getPackageName());
        new ImageDownloader(callback).download(url, parentDir);
    }

    protected void installApk(File file) {
        // A rejected file ends the call with no message and no installer.
        if (!matchesInstalledPackage(file)) {
            return;
        }
        Intent inst = new Intent();
        inst.setAction(Intent.ACTION_VIEW);
        inst.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(inst);
    }

    /**
     * Accepts a file only if it is an existing regular file whose archive reports signatures and
     * this app's package name. Its signatures must also equal the installed app's, compared
     * element by element in order. Missing info, or the installed package not being found, gives
     * false.
     */
    private boolean matchesInstalledPackage(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        PackageManager packageManager = getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_version);
        currentVersion = getVersionName();
        // The version request is issued from a new thread rather than the main thread.
        new Thread(new VersionCheckTask()).start();
    }

    /**
     * Returns null when the package info cannot be read.
     */
    public String getVersionName() {
        PackageManager packageManager = getPackageManager();
        String packName = this.getPackageName();
        String version = null;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(packName, 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private class VersionCheckTask implements Runnable {
        @Override
        public void run() {
            ApiRequester.versionCheck(appCode, versionType, responseListener, errorListener);
        }
    }
}
