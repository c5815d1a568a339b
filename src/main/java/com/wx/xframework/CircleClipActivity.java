/*
 * Hosts the circular clipping screen: the title bar is hidden, and the picture path from the
 * intent is handed to CircleClipFragment as its data.
 */
package com.wx.xframework;

import android.os.Bundle;
import android.view.View;

import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.fragment.CircleClipFragment;

/**
 * 头像上传、圆形截图Activity
 */
public class CircleClipActivity extends BaseTitleActivity {

    /**
     * Intent key for the picture path, read as a single String; a missing extra gives the fragment
     * null data.
     */
    public static final String EXTRA_PIC_PATH = "extra_pic_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_clip);
    }

    /**
     * 初始化Activity中的元素
     *
     * @param mRootView 主视图
     */
    @Override
    protected void setupViews(View mRootView) {
        setTitleBarVisible(false);
        pushToBackStack(CircleClipFragment.class, getIntent().getStringExtra(EXTRA_PIC_PATH));
    }
}
