/*
 * Shows one local image in a zoomable view under a circular crop overlay, and when the title's
 * right button is tapped it crops the image on a background task. The crop is written as a JPEG in
 * the app cache directory, and its path is returned as the activity result. setupViews takes the
 * image path from the fragment's data and passes the overlay's circle rectangle to the image view
 * before loading the file, so the crop region matches what the user sees. The save task reads the
 * image view on a worker thread, then sets RESULT_OK with the path under EXTRA_PATH and finishes
 * the activity. onDestroy frees the image view's bitmap.
 */
package com.wx.xframework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.wx.xframework.R;
import com.wx.xframework.base.BaseTitleFragment;
import com.wx.xframework.bitmap.BitmapUtil;
import com.wx.xframework.views.widget.CircleClipView;
import com.wx.xframework.views.widget.ScaleImageView;

import java.io.File;

/**
 * 圆形裁剪页面
 */
public class CircleClipFragment extends BaseTitleFragment {
    /**
     * Intent extra key that carries the saved crop's file path back to the caller.
     */
    public static final String EXTRA_PATH = "IMAGE_CLIP_EXTRA_PATH";
    private ScaleImageView scaleImageView;
    private CircleClipView clipView;
    private String imagePath;


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_image_clip;
    }

    @Override
    protected void setupViews(View v) {
        showLeft();
        setTitle("图片裁剪");
        setRightText(R.string.title_complete);
        // The fragment's data must be a String file path, or this cast throws.
        imagePath = (String) data;
        scaleImageView = (ScaleImageView) v.findViewById(R.id.iv_scale);
        clipView = (CircleClipView) v.findViewById(R.id.cv_clip);
        log.debug("localPath=" + imagePath);
        // The circle rectangle is given to the image view before any image is set, so
        // getClipBitmap later crops the area under the overlay.
        scaleImageView.setRectOfCircle(clipView.getRectOfCircle());
        scaleImageView.setImageURI(Uri.fromFile(new File(imagePath)));
    }

    @Override
    protected void onRightClick(View v) {
        saveClip();
    }


    public void saveClip() {
        // Each tap starts a new task, and each task writes a separate file because the name is
        // built from the current time.
        new CircleSaveTask().execute(new Void[0]);
    }

    class CircleSaveTask extends AsyncTask {


        @Override
        protected Object doInBackground(Object[] params) {
            return saveBitmap((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object path) {
            finishWithPath((String) path);
        }

        protected String saveBitmap(Void... params) {
            // The name is the cache directory plus "/head", the current time in milliseconds and
            // ".jpg".
            String clipImagePath = scaleImageView.getContext().getCacheDir() + "/head" + System.currentTimeMillis() + ".jpg";
            Bitmap clipBitmap = scaleImageView.getClipBitmap();
            // Saved at quality 100. The bitmap is recycled right after, so it must not be used
            // again.
            BitmapUtil.saveBitmap(clipBitmap, clipImagePath, 100);
            BitmapUtil.recycle(clipBitmap);
            return clipImagePath;
        }

        /**
         * Runs on the main thread from onPostExecute.
         */
        protected void finishWithPath(String path) {
            super.onPostExecute(path);
            // The user left the screen while the clip was saved.
            if (getActivity() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PATH, path);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scaleImageView != null) {
            scaleImageView.recycleBitmap();
        }
    }
}
