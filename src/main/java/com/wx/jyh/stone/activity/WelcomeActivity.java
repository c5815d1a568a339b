/*
 * Splash screen. If a picture path is saved under SettingActivity.PREF_LOADING_PIC, that picture
 * is shown; otherwise a built-in background is used. After a delay, WelcomeStartRunnable runs. The
 * pending runnable is removed in onDestroy, and back exits the whole app instead of returning.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wx.jyh.stone.R;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.base.ClientApplication;
import com.wx.xframework.bitmap.PrefsUtil;

public class WelcomeActivity extends BaseTitleActivity {
    @ViewInject(R.id.iv_loading)
    private ImageView loadingImage;
    @ViewInject(R.id.fl_container)
    private FrameLayout container;
    private Handler handler = new Handler();
    private Runnable jumpRunnable = new WelcomeStartRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void setupViews(View rootView) {
        setTitleBarVisible(false);
        ViewUtils.inject(this);
        String loadingPicUrl = PrefsUtil.getString(this, SettingActivity.PREF_LOADING_PIC);
        if (!TextUtils.isEmpty(loadingPicUrl)) {
            // A saved picture clears the container background and waits 4500 ms; without one, the
            // built-in image waits 3000 ms.
            container.setBackgroundResource(0);
            handler.postDelayed(jumpRunnable, 4500);
            ImageLoader.getInstance().displayImage("file://" + loadingPicUrl, loadingImage);
        } else {
            container.setBackgroundResource(R.mipmap.qd);
            handler.postDelayed(jumpRunnable, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable keeps it from firing after the screen is destroyed.
        handler.removeCallbacks(jumpRunnable);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        ClientApplication.getInstance().exitApp();
    }
}
