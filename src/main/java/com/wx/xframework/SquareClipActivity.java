/*
 * Hosts the single-picture square clipping screen. It passes the clip type and one picture path
 * from the intent to SquareClipFragment inside a SquareClipParams.
 */
package com.wx.xframework;

import android.os.Bundle;
import android.view.View;

import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.fragment.SquareClipFragment;

/**
 * 头像上传、方形图截图Activity
 */
public class SquareClipActivity extends BaseTitleActivity {

	/** intent 参数 图片路径 */
	public static final String EXTRA_PIC_PATH = "extra_pic_path";
	/** intent 参数 裁剪类型 */
	public static final String EXTRA_CLIP_TYPE = "IMAGE_CLIP_EXTRA_TYPE";

	/**
	 * Values for EXTRA_CLIP_TYPE, whose key string is the same as MultiSquareClipActivity's
	 * clip-type key; an absent extra gives CLIP_TYPE_DEFAULT.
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

		SquareClipParams data = new SquareClipParams();
		data.clipType = getIntent().getIntExtra(EXTRA_CLIP_TYPE, CLIP_TYPE_DEFAULT);
		// Read as a single String; a missing extra leaves picPath null.
		data.picPath = getIntent().getStringExtra(EXTRA_PIC_PATH);
		pushToBackStack(SquareClipFragment.class, data);
	}

	/**
	 * A non-static inner class, so each instance keeps a reference to the activity that created
	 * it.
	 */
	public class SquareClipParams {
		/** 裁剪类型 */
		public int clipType;
		/** 图片路径 */
		public String picPath;
	}
}
