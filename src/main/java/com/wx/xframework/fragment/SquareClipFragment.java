/*
 * Runs the square crop screen. The path and clip type come from the parameters in data, and the
 * image is loaded from that local file into a scalable view. The view's crop region is taken from
 * the clip view. A SquareClipLoadingListener sets imageLoaded, and the title's right button only
 * saves once it is true. Saving runs in ClipSaveTask: it writes the cropped bitmap as a JPEG into
 * the cache directory, puts that path in the result intent and finishes the activity.
 */
package com.wx.xframework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wx.xframework.R;
import com.wx.xframework.SquareClipActivity;
import com.wx.xframework.base.BaseTitleFragment;
import com.wx.xframework.bitmap.BitmapUtil;
import com.wx.xframework.views.widget.GridView;
import com.wx.xframework.views.widget.ScaleImageView;
import com.wx.xframework.views.widget.SquareClipView;

public class SquareClipFragment extends BaseTitleFragment {

	private String localPath;
	private SquareClipView clipView;
	ScaleImageView scaleView;
	private GridView gridView;
	private Button rotateButton;
	private Button transformButton;

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_image_square_clip;
	}

	@Override
	protected void setupViews(View contentView) {
		showLeft();
		setTitle("图片裁剪");
		setRightText(R.string.title_complete);
		// data must hold a SquareClipParams; any other type throws a ClassCastException here.
		SquareClipActivity.SquareClipParams data = (SquareClipActivity.SquareClipParams) this.data;
		localPath = data.picPath;
		scaleView = (ScaleImageView) contentView.findViewById(R.id.iv_scale);
		clipView = (SquareClipView) contentView.findViewById(R.id.cv_clip);
		gridView = (GridView) contentView.findViewById(R.id.cv_grid);
		rotateButton = (Button) contentView.findViewById(R.id.btn_rotate);
		transformButton = (Button) contentView.findViewById(R.id.btn_transform);

		// Only the grid clip type shows the grid and the rotate and transform buttons. For other
		// types they keep the visibility set in the layout, but their click listeners are still
		// attached below.
		if (data.clipType == SquareClipActivity.CLIP_TYPE_GRID) {
			scaleView.updateFullScale();
			gridView.setVisibility(View.VISIBLE);
			gridView.showGrid();
			rotateButton.setVisibility(View.VISIBLE);
			transformButton.setVisibility(View.VISIBLE);
		}
		rotateButton.setOnClickListener(new SquareClipRotateListener(this));
		transformButton.setOnClickListener(new SquareClipTransformListener(this));
		log.debug("localPath=" + localPath);
		// The scale view is told the clip view's crop rectangle before loading starts.
		scaleView.setRectOfCircle(clipView.getRectOfCircle());
		ImageLoader.getInstance().displayImage("file://" + localPath, scaleView,
				new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build(),
				new SquareClipLoadingListener(this));
	}

	/**
	 * False until the load completes. A failed load never sets it, so saving stays disabled.
	 */
	boolean imageLoaded;

	@Override
	protected void onRightClick(View v) {
		// Taps before the image has loaded are ignored, so there is always a bitmap to crop.
		if (imageLoaded) {
			saveClip();
		}
	}

	public void saveClip() {
		new ClipSaveTask().execute();
	}
	
	

	/**
	 * Inner class, so it reads scaleView and calls the fragment's dialog and activity methods
	 * directly. The dialog opens on the UI thread, the crop is written in the background, and the
	 * result is returned on the UI thread.
	 */
	class ClipSaveTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return cropToFile(params);
		}

		@Override
		protected void onPostExecute(String result) {
			returnResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProcessDialg();
		}

		protected String cropToFile(Void... params) {
			// The timestamp gives each save its own file name. The view's activity stays set after
			// the fragment is detached.
			String clipImagePath = scaleView.getContext().getCacheDir() + "/head" + System.currentTimeMillis()
					+ ".jpg";
			// The cropped bitmap is saved at JPEG quality 100 and recycled right after, because
			// only the file path leaves this method.
			Bitmap bitmap = scaleView.getClipBitmap();
			BitmapUtil.saveBitmap(bitmap, clipImagePath, 100);
			BitmapUtil.recycle(bitmap);
			return clipImagePath;
		}

		protected void returnResult(String result) {
			super.onPostExecute(result);
			// The dialog is closed before the activity check, so it goes away even when the
			// fragment is detached.
			dismissProcessDialog();
			// The user left the screen while the crop was saved: there is no one to return it to.
			if (getActivity() == null) {
				return;
			}
			Intent intent = new Intent();
			// The caller reads the saved JPEG path from the result intent under EXTRA_CLIP_PATH.
			intent.putExtra(EXTRA_CLIP_PATH, result);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	public static final String EXTRA_CLIP_PATH = "IMAGE_CLIP_EXTRA_PATH";

	@Override
	public void onDestroy() {
		super.onDestroy();
		// scaleView is null when setupViews never ran, so the bitmap is released only if the view
		// exists.
		if (scaleView != null)
			scaleView.recycleBitmap();
	}

}
