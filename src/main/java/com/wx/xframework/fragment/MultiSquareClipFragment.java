/*
 * Walks the user through a square crop of each image in a list, one image per step, then returns
 * every crop's file path at once. setupViews reads MultiSquareClipParams from data and passes the
 * square overlay's rectangle to the image view. It then adds a strip of five thumbnail slots to
 * the title container and, in grid mode, shows a grid with rotate and transform buttons. Each
 * accepted right-button tap calls showStep(savedPaths.size() + 1), which starts a background save
 * of the image shown. When that save ends, its path is appended to savedPaths and the next image
 * is loaded. After the last one, all paths go back under EXTRA_PATH and the activity finishes.
 */
package com.wx.xframework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wx.xframework.MultiSquareClipActivity;
import com.wx.xframework.R;
import com.wx.xframework.base.BaseTitleFragment;
import com.wx.xframework.bitmap.BitmapUtil;
import com.wx.xframework.views.widget.GridView;
import com.wx.xframework.views.widget.ScaleImageView;
import com.wx.xframework.views.widget.SquareClipView;

import java.util.ArrayList;

/**
 * 多图片裁剪页面
 */
public class MultiSquareClipFragment extends BaseTitleFragment {
    public static final String EXTRA_PATH = "IMAGE_CLIP_EXTRA_PATH";


    /**
     * Package-visible so the listener classes given this fragment can reach it.
     */
    ScaleImageView scaleImageView;
    private SquareClipView clipView;
    private GridView gridView;
    private Button rotateButton, transformButton;
    /**
     * Gates the right button. This class only reads it and never sets it.
     */
    boolean nextEnabled;
    /**
     * Time of the last right-button tap that passed the 500 ms debounce.
     */
    private long lastClickTime;
    private View borderView1, borderView2, borderView3, borderView4, borderView5;
    private View[] pictureRows, borderViews;
    private View pictureRow1, pictureRow2, pictureRow3, pictureRow4, pictureRow5;
    /**
     * Grows by one per finished save. Its size is both the count of cropped images and the index
     * of the image now shown.
     */
    private ArrayList<CharSequence> savedPaths = new ArrayList<CharSequence>();//裁剪后保存的路径
    private CharSequence[] imagePaths;
    private ImageView pictureView1, pictureView2, pictureView3, pictureView4, pictureView5;
    private ImageView checkedView1, checkedView2, checkedView3, checkedView4, checkedView5;//选中的对勾
    private ImageView[] pictureImages, checkedImages;


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_image_square_clip;
    }

    @Override
    protected void setupViews(View v) {
        showLeft();
        setRightText(R.string.title_complete);
        // data must be MultiSquareClipParams. picPaths gives the images, in the order they will be
        // cropped.
        MultiSquareClipActivity.MultiSquareClipParams params = (MultiSquareClipActivity.MultiSquareClipParams) data;
        imagePaths = params.picPaths;
        scaleImageView = (ScaleImageView) v.findViewById(R.id.iv_scale);
        clipView = (SquareClipView) v.findViewById(R.id.cv_clip);
        gridView = (GridView) v.findViewById(R.id.cv_grid);
        log.debug("localPaths=" + imagePaths);
        // Despite the setter's name, the rectangle comes from the square overlay, so crops follow
        // the square.
        scaleImageView.setRectOfCircle(clipView.getRectOfCircle());
        LinearLayout container = getCustomContainer();
        // Inflates the thumbnail strip into the title's custom container. bindViews then finds the
        // slot views inside it.
        View.inflate(getActivity(), R.layout.view_custom_title, container);
        rotateButton = (Button) v.findViewById(R.id.btn_rotate);
        transformButton = (Button) v.findViewById(R.id.btn_transform);
        // Only grid mode shows the grid and makes the rotate and transform buttons visible. The
        // listeners are attached in both modes.
        if (params.clipType == MultiSquareClipActivity.CLIP_TYPE_GRID) {
            scaleImageView.updateFullScale();
            gridView.setVisibility(View.VISIBLE);
            gridView.showGrid();
            rotateButton.setVisibility(View.VISIBLE);
            transformButton.setVisibility(View.VISIBLE);
        }
        rotateButton.setOnClickListener(new RotateClickListener(this));
        transformButton.setOnClickListener(new TransformClickListener(this));
        bindViews(container);
        // Step 0 only highlights the first slot and never saves. With a single image, the button
        // already reads "confirm" here.
        showStep(0);
    }

    private void bindViews(LinearLayout container) {
        pictureRow1 = container.findViewById(R.id.rl_pic_1);
        pictureRow2 = container.findViewById(R.id.rl_pic_2);
        pictureRow3 = container.findViewById(R.id.rl_pic_3);
        pictureRow4 = container.findViewById(R.id.rl_pic_4);
        pictureRow5 = container.findViewById(R.id.rl_pic_5);
        borderView1 = container.findViewById(R.id.iv_pic_1_border);
        borderView2 = container.findViewById(R.id.iv_pic_2_border);
        borderView3 = container.findViewById(R.id.iv_pic_3_border);
        borderView4 = container.findViewById(R.id.iv_pic_4_border);
        borderView5 = container.findViewById(R.id.iv_pic_5_border);
        pictureView1 = (ImageView) container.findViewById(R.id.iv_pic_1);
        pictureView2 = (ImageView) container.findViewById(R.id.iv_pic_2);
        pictureView3 = (ImageView) container.findViewById(R.id.iv_pic_3);
        pictureView4 = (ImageView) container.findViewById(R.id.iv_pic_4);
        pictureView5 = (ImageView) container.findViewById(R.id.iv_pic_5);
        checkedView1 = (ImageView) container.findViewById(R.id.iv_checked_1);
        checkedView2 = (ImageView) container.findViewById(R.id.iv_checked_2);
        checkedView3 = (ImageView) container.findViewById(R.id.iv_checked_3);
        checkedView4 = (ImageView) container.findViewById(R.id.iv_checked_4);
        checkedView5 = (ImageView) container.findViewById(R.id.iv_checked_5);
        pictureRows = new View[]{
                pictureRow1,
                pictureRow2,
                pictureRow3,
                pictureRow4,
                pictureRow5
        };
        borderViews = new View[]{
                borderView1,
                borderView2,
                borderView3,
                borderView4,
                borderView5
        };
        pictureImages = new ImageView[]{
                pictureView1,
                pictureView2,
                pictureView3,
                pictureView4,
                pictureView5
        };
        checkedImages = new ImageView[]{
                checkedView1,
                checkedView2,
                checkedView3,
                checkedView4,
                checkedView5
        };

        // The first image goes into the crop view. Its listener receives this fragment.
        ImageLoader.getInstance().displayImage("file://" + imagePaths[0], scaleImageView, new DisplayImageOptions.Builder()
                .cacheInMemory(true).resetViewBeforeLoading(true).considerExifParams(true).build(), new MultiSquareClipLoadingListener(this));

        // There are always five slots. Slots with an image get its thumbnail, the rest are made
        // INVISIBLE so the row keeps its width. Images after the fifth get no slot.
        for (int i = 0; i < pictureRows.length; i++) {
            if (i < imagePaths.length) {
                ImageLoader.getInstance().displayImage("file://" + imagePaths[i], pictureImages[i], new DisplayImageOptions.Builder()
                        .resetViewBeforeLoading(true).cacheInMemory(true).considerExifParams(true).build());
            } else {
                pictureRows[i].setVisibility(View.INVISIBLE);
            }
        }


    }

    /**
     * Step i highlights slot i. On the last image, the button reads "confirm". For i > 0, it ticks
     * slot i-1 (past the fifth there is no slot to tick) and saves the clip of the image currently
     * shown.
     */
    private void showStep(int i) {
        // For 3 images: step 1 shows "next", step 2 shows "confirm" while the last image is on
        // screen, and the tap on "confirm" calls step 3, which saves that last image.
        if (i == imagePaths.length - 1) {
            setRightText(R.string.confirm);
        } else {
            setRightText(R.string.next);
        }
        if (i > 0) {
            if (i <= checkedImages.length) {
                checkedImages[i - 1].setVisibility(View.VISIBLE);
            }
            startSave();
        }
        // When i is 5 or more, no slot matches, so every border is hidden.
        for (int j = 0; j < borderViews.length; j++) {
            if (j == i) {
                borderViews[j].setVisibility(View.VISIBLE);
            } else {
                borderViews[j].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onRightClick(View v) {
        // Taps less than 500 ms after the last accepted tap are dropped. An accepted tap updates
        // lastClickTime even when nextEnabled is false.
        if (System.currentTimeMillis() - lastClickTime >= 500L) {
            lastClickTime = System.currentTimeMillis();
            if (nextEnabled) {
                // The next step is one past the number of saved crops: with 1 crop saved, this
                // calls showStep(2).
                showStep(savedPaths.size() + 1);
            }
        }
    }


    public void startSave() {
        new MultiSquareSaveTask().execute(new Void[0]);
    }

    class MultiSquareSaveTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return saveBitmap((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object path) {
            onClipSaved((String) path);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String saveBitmap(Void... params) {
            // The file name is the cache directory plus "/head", the current time in milliseconds
            // and ".jpg".
            String clipImagePath = scaleImageView.getContext().getCacheDir() + "/head" + System.currentTimeMillis() + ".jpg";
            Bitmap clipBitmap = scaleImageView.getClipBitmap();
            // Written at quality 100. The bitmap is recycled right after and must not be reused.
            BitmapUtil.saveBitmap(clipBitmap, clipImagePath, 100);
            BitmapUtil.recycle(clipBitmap);
            return clipImagePath;
        }


        //一张图片裁剪保存完毕，全部完成后返回结果
        protected void onClipSaved(String path) {
            super.onPostExecute(path);
            savedPaths.add(path);
            // Once every image has a saved crop, the collected paths are returned.
            if (savedPaths.size() == imagePaths.length) {
                dismissProcessDialog();
                // The user left the screen while the last clip was saved.
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent();
                // The paths are stored as a CharSequence[] in the order the saves finished.
                intent.putExtra(EXTRA_PATH, savedPaths.toArray(new CharSequence[savedPaths.size()]));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else if (savedPaths.size() <= imagePaths.length - 1) {
                // clearRotate is called before the next image loads, so it acts on the view while
                // the previous image's state is still applied. savedPaths.size() is the index of
                // the next image: after 1 save, imagePaths[1] is loaded.
                scaleImageView.clearRotate();
                ImageLoader.getInstance().displayImage("file://" + imagePaths[savedPaths.size()], scaleImageView, new DisplayImageOptions.Builder()
                                .resetViewBeforeLoading(true).cacheInMemory(true).considerExifParams(true).build(),
                        new MultiSquareClipNextImageListener(MultiSquareClipFragment.this));
            }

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
