/*
 * Hosts the square clipping screen for several pictures. It packs the clip type and picture paths
 * from the intent into a MultiSquareClipParams, which MultiSquareClipFragment receives as its
 * data.
 */
package com.wx.xframework;

import android.os.Bundle;
import android.view.View;

import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.fragment.MultiSquareClipFragment;

/**
 * 头像上传、方形图截图Activity
 */
public class MultiSquareClipActivity extends BaseTitleActivity {

    /** intent 参数 图片路径 */
    public static final String EXTRA_PIC_PATH = "extra_pic_path";
    /** intent 参数 裁剪类型 */
    public static final String EXTRA_IMAGE_CLIP_TYPE = "IMAGE_CLIP_EXTRA_TYPE";

    /**
     * Values for EXTRA_IMAGE_CLIP_TYPE; CLIP_TYPE_DEFAULT is also used when the extra is absent.
     */
    public static final int CLIP_TYPE_DEFAULT = 0;
    public static final int CLIP_TYPE_GRID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_clip);
    }

    /**
     * 初始化Activity中的元素
     *
     * @param mRootView 主视图
     */
    @Override
    protected void setupViews(View mRootView) {
        setTitleBarVisible(false);

        MultiSquareClipParams data = new MultiSquareClipParams();
        data.clipType = getIntent().getIntExtra(EXTRA_IMAGE_CLIP_TYPE, CLIP_TYPE_DEFAULT);
        // Paths are read as a CharSequence array; a missing extra leaves picPaths null.
        data.picPaths = getIntent().getCharSequenceArrayExtra(EXTRA_PIC_PATH);
        pushToBackStack(MultiSquareClipFragment.class, data);
    }

    /**
     * A non-static inner class, so each instance holds a reference to the activity that built it.
     */
    public class MultiSquareClipParams {
        /** 裁剪类型 */
        public int clipType;
        /** 图片路径 */
        public CharSequence[] picPaths;
    }
}
