/*
 * Push notification settings screen: it loads its layout, injects views and sets a fixed title,
 * with no other behaviour here.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.wx.jyh.stone.R;
import com.wx.xframework.base.BaseTitleActivity;

public class PushSettingActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
    }

    @Override
    protected void setupViews(View rootView) {
        ViewUtils.inject(this, rootView);

        setTitle("消息推送");
    }
}
