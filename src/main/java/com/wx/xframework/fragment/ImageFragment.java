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

import com.wx.xframework.ResourceIds;
import com.wx.xframework.base.BaseFragment;

/**
 * The lint check for non-default constructors is suppressed here. If the system recreates this
 * fragment, it uses the no-arg constructor, and the URL, resource id and listener are not kept.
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

    public ImageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.layout.image_display, null);
        imageView = (ImageView) view.findViewById(ResourceIds.id.image);
        progressBar = (ProgressBar) view.findViewById(ResourceIds.id.loading);
        if (clickListener != null)
            imageView.setOnClickListener(clickListener);//设置图片点击事件
        if (!TextUtils.isEmpty(imageUrl)) {
            com.b.a.b.d_2.a().a(imageUrl.startsWith("http") ? imageUrl : "file://" + imageUrl, imageView,
                    new com.b.a.b.c_2.a_2()
                            .a(true).d(true).a(com.b.a.b.a.d_2.EXACTLY).a(Bitmap.Config.RGB_565).e(true).d(),
                    new ImageFragmentLoadingListener(this));
        } else {
            // With no URL, the resource id is shown. It is 0 when the no-arg constructor was used.
            imageView.setImageResource(imageResId);
        }
        return view;
    }

}
