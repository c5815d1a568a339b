/*
 * Reads the Offer from the clicked view's tag and the page index from the StoneView's picture
 * pager. It then starts GalleryActivity with that position, the offer's image URLs and the
 * download flag set to true.
 */
package com.wx.jyh.stone.ui.widget;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.wx.jyh.stone.activity.GalleryActivity;
import com.wx.jyh.stone.model.Offer;

/**
 * Opens the gallery at the current image. Ignored when the gallery is disabled or when the clicked
 * view has no Offer tag.
 */
class StonePicClickListener implements View.OnClickListener {
    final StoneView view;
    StonePicClickListener(StoneView view) {
        this.view = view;
    }
    @Override public void onClick(View v) {
        if (view.picGalleryDisabled) {
            return;
        }
        Log.d("stonePicClickListener", "stonePicClickListener");
        if (v.getTag() != null) {
            final Offer offer = (Offer) v.getTag();

            int position = 0;

            // A hidden pager gives position 0, so the gallery opens at the first image.
            if (view.picPager.getVisibility() == View.VISIBLE) {
                position = view.picPager.getCurrentItem();
            }
            CharSequence[] imageUrls = offer.getImageUrls();

            view.getContext().startActivity(
                    new Intent(view.getContext(), GalleryActivity.class).putExtra(GalleryActivity.EXTRA_POSITION, position)
                            .putExtra(GalleryActivity.EXTRA_URLS, imageUrls)
                            .putExtra(GalleryActivity.EXTRA_NEED_DOWNLOAD, true)
            );
        }
    }
}
