/*
 * Runs the settings screen. It shows the cache size and version status, opens sub-screens from row
 * clicks, and confirms cache clearing and logout through dialogs. The version check compares the
 * installed versionCode with DataManager's newest code and offers a download through
 * SettingDownloadListener. ApkDownloadCallback reports percentage progress into progressDialog,
 * and after success it sends the task back and posts ApkInstallRunnable 100ms later.
 * downloadLoadingPic fetches an image through the shared downloader, and ImageDownloadCallback
 * stores the saved path in preferences under PREF_LOADING_PIC. clearAppCache empties the app's
 * shared_prefs directory.
 */
package com.wx.jyh.stone.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.download.DownloadInfo;
import com.wx.jyh.stone.download.DownloadManager;
import com.wx.jyh.stone.download.DownloadManagerProvider;
import com.wx.jyh.stone.util.CacheUtils;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.base.ClientApplication;
import com.wx.xframework.bitmap.PrefsUtil;

import java.io.File;

/**
 * 设置的主界面
 * 
 */
public class SettingActivity extends BaseTitleActivity {

    /**
     * Preference key under which ImageDownloadCallback stores the local path of the downloaded
     * loading picture.
     */
    public static final String PREF_LOADING_PIC = "pref_key_loading_pic";

    @ViewInject(R.id.tv_clear_cache)
    TextView cacheText;

    @ViewInject(R.id.tv_version_new)
    private TextView newVersionText;

    @ViewInject(R.id.tv_version_current)
    private TextView currentVersionText;

    /**
     * Obtained in onCreate with the application context rather than this activity, and used by
     * downloadLoadingPic.
     */
    DownloadManager downloader;
    /**
     * Set by createProgressDialog. ApkDownloadCallback only updates it while it is non-null and
     * showing.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Injecting here makes cacheText usable in the lines just below.
        ViewUtils.inject(this);
        downloader = DownloadManagerProvider.getDownloadManager(ClientApplication.getInstance()
                .getApplicationContext());
        try {
            // 获取缓存的大小
            String cacheSize = CacheUtils.getCacheSize(this);
            cacheText.setText("清除缓存(" + cacheSize + ")");
        } catch (Exception e) {
            log.debug(e.toString());
        }
    }

    @Override
    protected void setupViews(View rootView) {
        ViewUtils.inject(this, rootView);
        setTitle(R.string.settings);
        showVersionInfo();
    }

    /**
     * 点击手机绑定
     */
    @OnClick(R.id.ll_bind_phone)
    public void clickBundlePhone(View view) {
        startActivity(new Intent(this, BundlePhoneActivity.class));
    }

    /**
     * 点击手机重置密码
     */
    @OnClick(R.id.ll_reset_pwd)
    public void clickUpdatePwd(View view) {
        startActivity(new Intent(this, UpdatePwdActivity.class));
    }

    /**
     * 点击推送管理
     */
    @OnClick(R.id.ll_message_manager)
    public void clickPushMsg(View view) {
        startActivity(new Intent(this, PushSettingActivity.class));
    }

    /**
     * 点击不让Ta看我的动态
     */
    @OnClick(R.id.ll_dont_allow)
    public void clickDontAllow(View view) {
        // Opens the permission list in check mode with its title passed as an extra. clickDontLook
        // below does the same for the other list.
        startActivity(new Intent(this, PermissionNotAllowOtherActivity.class).putExtra(PermissionNotAllowOtherActivity.EXTRA_MODEL_IS_CHECK, true).putExtra(PermissionNotAllowOtherActivity.EXTRA_MODEL_TITLE,
                "不让TA看我的动态"));
    }

    /**
     * 点击不看TA的动态
     */
    @OnClick(R.id.ll_dont_look)
    public void clickDontLook(View view) {
        startActivity(new Intent(this, PermissionDotSeeActivity.class).putExtra(PermissionDotSeeActivity.EXTRA_MODEL_IS_CHECK, true).putExtra(PermissionDotSeeActivity.EXTRA_MODEL_TITLE,
                "不看TA的动态"));
    }

    /**
     * 点击关于我们
     */
    @OnClick(R.id.ll_about)
    public void clickAbout(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * 意见反馈
     */
    @OnClick(R.id.ll_feedback)
    public void clickSuggest(View view) {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    /**
     * 用户协议
     */
    @OnClick(R.id.ll_user_protocol)
    public void clickProcotol(View view) {
        startActivity(new Intent(this, UserProcotolActivity.class));
    }

    /**
     * 清理缓存
     */
    @OnClick(R.id.ll_clear_cache)
    public void clickClearCache(View view) {
        // The confirm button hands clearing to SettingClearCacheListener, and cancel goes to
        // SettingCancelListener, each holding this activity.
        new AlertDialog.Builder(this)
                .setTitle("清除缓存")
                .setPositiveButton("确定", new SettingClearCacheListener(this))
                .setNegativeButton("取消", new SettingCancelListener(this))
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair is handled. The label is set to zero when the
        // success extra equals "success" and the recomputed size equals a fixed string. A missing
        // extra throws inside the try and is only logged.
        if (requestCode == 100 && resultCode == 200) {
            if (data != null) {
                try {
                    String cacheSize = CacheUtils.getCacheSize(this);
                    if (data.getStringExtra("success").equals("success")) {
                        if (cacheSize.equals("65.0Byte")) {
                            cacheText.setText("清除缓存(0)");
                        }
                    }
                } catch (Exception e) {
                    log.debug(e.toString());
                }
            }
        }

    }

    /**
     * 获取服务器版本号，并check更新
     */
    @OnClick(R.id.ll_carscade_version)
    public void clickUpdateVersion(View view) {
        // 获取服务器的版本号
    	checkUpdate(DataManager.getInstance().getNewVersionCode());
    }

    /**
     * Shows the installed versionName, then labels the update row "有更新" when the installed
     * versionCode is below DataManager's newest code. A failed package lookup is printed and
     * leaves both labels unchanged.
     */
    private void showVersionInfo() {
        PackageManager manager;
        PackageInfo info = null;
        manager = this.getPackageManager();
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
			currentVersionText.setText("当前版本(" + info.versionName + ")");
			if (getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode < DataManager
					.getInstance().getNewVersionCode()) {
				newVersionText.setText("有更新");
			} else {
				newVersionText.setText("已是最新版本");
			}
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the package lookup fails, localVersionCode stays 0, so any positive server code opens the
     * dialog. For example, server 12 against local 10 shows a dialog titled "version 12". Equal or
     * lower codes show nothing.
     */
    private void checkUpdate(int newVersionCode) {
        int localVersionCode = 0;
        try {
            localVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (newVersionCode > localVersionCode) {// 弹出更新框

            new AlertDialog.Builder(this)
                    .setTitle("version " + newVersionCode)
                    .setMessage("发现新版本，是否更新？")
                    .setPositiveButton(android.R.string.ok, new SettingDownloadListener(this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
                    .show();
        }
    }

    /**
     * Progress and result callback for the APK download. It holds the target path it was built
     * with.
     */
    class ApkDownloadCallback extends RequestCallBack<File> {

        String savePath;

        public ApkDownloadCallback(String savePath) {
            this.savePath = savePath;
        }

        @Override
        public void onStart() {
            log.info("onStart");
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (progressDialog != null && progressDialog.isShowing()) {
                // The multiplication is done in long before the int cast, so large sizes do not
                // overflow. For example, current 512 of total 2048 gives 25, matching the dialog's
                // max of 100.
                progressDialog.setProgress((int) (current * 100 / total));
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            log.info("onSuccess");
            // With false, moveTaskToBack only takes effect when this activity is the root of its
            // task.
            moveTaskToBack(false);
            // new Handler() binds to the looper of the thread running onSuccess. The install step
            // runs 100ms later and is given this callback.
            new Handler().postDelayed(new ApkInstallRunnable(this), 100L);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            log.info("onFailure");
        }

        @Override
        public void onCancelled() {
            log.info("onCancelled");
        }

    }

    /**
     * The confirm button delegates logout to SettingLogoutListener. Cancel has no listener and
     * just dismisses the dialog.
     */
    public void exitLogin(View view) {
        // 退出登录
        new AlertDialog.Builder(this)
                .setTitle("退出登录")
                .setPositiveButton("确定", new SettingLogoutListener(this))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Skips the download when the downloader already records a complete file that still exists on
     * disk. Otherwise it starts a fresh download into a path made unique by the current time.
     */
    private void downloadLoadingPic(String loadingUrl) {
        try {
            // 文件保存到本地
            String savePath = Config.downloadDir + "/loading" + System.currentTimeMillis() + ".jpg";
            DownloadInfo downloadInfo = downloader.getDownloadInfo(loadingUrl);
            // Complete means the progress equals the file length and that length is positive. For
            // example, 2048 of 2048 counts as complete, while 0 of 0 does not.
            if (downloadInfo != null && downloadInfo.getProgress() == downloadInfo.getFileLength()
                    && downloadInfo.getFileLength() > 0) {
                File file = new File(downloadInfo.getFileSavePath());
                if (file.exists()) {
                    // 已下载
                    log.debug("已下载");
                    return;
                }
            }
            File file = new File(savePath);
            // Clears any file already at the new path before the download writes there.
            if (file.exists()) {
                file.delete();
            }
            downloader.download(loadingUrl, "jyh_stone", savePath, true, false, new ImageDownloadCallback(savePath));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the downloaded image's path to preferences once the download succeeds. Progress and
     * failure are only logged.
     */
    private class ImageDownloadCallback extends RequestCallBack<File> {

        private String savePath;

        public ImageDownloadCallback(String savePath) {
            this.savePath = savePath;
        }

        @Override
        public void onStart() {
            log.info("onStart");
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            log.debug("onLoading total=" + total + " current=" + current);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            log.debug("下载完成");
            PrefsUtil.putString(SettingActivity.this, PREF_LOADING_PIC, savePath);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            log.info("onFailure");
        }

        @Override
        public void onCancelled() {
            log.info("onCancelled");
        }

    }

    /**
     * The max of 100 matches the percentage that ApkDownloadCallback.onLoading computes. The
     * dialog is cancelable, so the user can dismiss it.
     */
    protected Dialog createProgressDialog() {
        progressDialog = new ProgressDialog(SettingActivity.this);
        progressDialog.setTitle("应用更新中");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setMax(100);
        return progressDialog;
    }

    public static void clearAppCache(Context context) {
        // Builds the path from the package name. For example, a package com.example.app gives
        // /data/data/com.example.app/shared_prefs.
        final String prefsRoot = "/data/data/" + context.getPackageName() + "/shared_prefs";
        deleteFiles(new File(prefsRoot));
    }

    /**
     * Returns early on null, a missing path or a non-directory. Otherwise it deletes only direct
     * children, ignoring each delete result. File.delete does not remove a subdirectory that still
     * holds files.
     */
    private static void deleteFiles(File file) {
        if (file == null || !file.exists() || !file.isDirectory()) {
            return;
        }
        File[] files = file.listFiles();
        for (File afile : files) {
            afile.delete();
        }
    }

}
