/*
 * Displays one image, either from a web URL or local file path through Universal Image Loader, or
 * from a drawable resource id, with an optional click listener on the image. The constructors only
 * store the source and the listener. onCreateView inflates the layout, attaches the listener, and
 * picks the source: a non-empty imageUrl wins, otherwise imageResId is set directly. Load events
 * go to an ImageFragmentLoadingListener that is given this fragment.
 */
package com.wx.xframework.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.wx.xframework.R;
import com.wx.xframework.base.BaseFragment;

/**
 * The lint check is silenced because the fragment takes its data through constructors instead of
 * an arguments Bundle. When the system recreates it through the empty constructor, those fields
 * are left unset.
 */
@SuppressLint("ValidFragment")
public class ImageFragment extends BaseFragment {

    private ImageView imageView;
    private String imageUrl;
    private int imageResId;
    ProgressBar progressBar;
    private View.OnClickListener clickListener;

    public ImageFragment(String imageUrl, View.OnClickListener clickListener) {
        this.imageUrl = imageUrl;
        this.clickListener = clickListener;
    }

    public ImageFragment(int imageResId, View.OnClickListener clickListener) {
        this.imageResId = imageResId;
        this.clickListener = clickListener;
    }

    /**
     * With this constructor imageUrl stays null and imageResId stays 0, so onCreateView takes the
     * resource branch with id 0.
     */
    public ImageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_display, null);
        imageView = (ImageView) view.findViewById(R.id.image);
        progressBar = (ProgressBar) view.findViewById(R.id.loading);
        if (clickListener != null)
            imageView.setOnClickListener(clickListener);//设置图片点击事件
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl.startsWith("http") ? imageUrl : "file://" + imageUrl, imageView,
                    new DisplayImageOptions.Builder()
                            .resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build(),
                    new ImageFragmentLoadingListener(this));
        } else {
            imageView.setImageResource(imageResId);
        }
        return view;
    }

}
