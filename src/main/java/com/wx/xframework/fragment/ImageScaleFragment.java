/*
 * Displays one image in a zoomable ScaleImageView, loaded either from a web URL or local file path
 * through Universal Image Loader, or from a drawable resource id. The constructors store the
 * source and an optional click listener. onCreateView inflates the layout, attaches the listener,
 * and uses imageUrl when it is non-empty, otherwise imageResId. Load events go to an
 * ImageScaleLoadingListener that is given this fragment. getScaleImageView lets callers reach the
 * zoom view.
 */
package com.wx.xframework.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.wx.xframework.R;
import com.wx.xframework.base.BaseFragment;
import com.wx.xframework.views.widget.ScaleImageView;

public class ImageScaleFragment extends BaseFragment {

    private ScaleImageView scaleImageView;
    private String imageUrl;
    private int imageResId;

    /**
     * Returns null until onCreateView has run.
     */
    public ScaleImageView getScaleImageView() {
        return scaleImageView;
    }

    ProgressBar progressBar;
    private View.OnClickListener clickListener;

    public ImageScaleFragment(String imageUrl, View.OnClickListener clickListener) {
        this.imageUrl = imageUrl;
        this.clickListener = clickListener;
    }

    public ImageScaleFragment(int imageResId, View.OnClickListener clickListener) {
        this.imageResId = imageResId;
        this.clickListener = clickListener;
    }

    /**
     * Leaves imageUrl null and imageResId 0, so onCreateView sets resource id 0.
     */
    public ImageScaleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_scale_display, null);
        scaleImageView = (ScaleImageView) view.findViewById(R.id.image);
        progressBar = (ProgressBar) view.findViewById(R.id.loading);
        if (clickListener != null)
            scaleImageView.setOnClickListener(clickListener);//设置图片点击事件
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl.startsWith("http") ? imageUrl : "file://" + imageUrl, scaleImageView,
                    new DisplayImageOptions.Builder()
                            .resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build(),
                    new ImageScaleLoadingListener(this));
        } else {
            scaleImageView.setImageResource(imageResId);
        }
        return view;
    }


}
