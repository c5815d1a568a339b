/*
 * Shows the about screen with the installed version. onCreate sets the layout, and setupViews
 * injects the annotated views from the given root, sets the title and fills the version label from
 * the package manager.
 */
package com.wx.jyh.stone.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wx.jyh.stone.R;
import com.wx.xframework.base.BaseTitleActivity;

/**
 * 关于我们: fixed layout with the installed version name.
 */
public class AboutActivity extends BaseTitleActivity {

    @ViewInject(R.id.tv_version)
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void setupViews(View rootView) {
        // Fills the @ViewInject fields from rootView. Until this runs, versionText is null.
        ViewUtils.inject(this, rootView);

        setTitle("关于我们");
        // Looks up this app's own package info with no flags. If the lookup throws, the trace is
        // printed and the label keeps its layout text.
        try {
            versionText.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
