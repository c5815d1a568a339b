/*
 * Shows the public group information screen: it loads its layout, injects views and sets a fixed
 * title, with no data requests of its own.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.wx.jyh.stone.R;
import com.wx.xframework.base.BaseTitleActivity;

public class PublicGroupInfoActivity extends BaseTitleActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_group_info);
    }

    @Override
    protected void setupViews(View rootView) {
        ViewUtils.inject(this, rootView);

        setTitle("磐岩集官方群");
    }
}
