/*
 * Opens GalleryActivity on the offer's image URLs, starting at the pager's current page and with
 * EXTRA_NEED_DOWNLOAD set to true.
 */
package com.wx.jyh.stone.ui.widget;

import android.content.Intent;
import android.view.View;

import com.wx.jyh.stone.activity.GalleryActivity;
import com.wx.jyh.stone.model.Offer;

/**
 * 点击供求图片：在图库中从当前页打开该供求的全部图片。点击的控件的tag是Offer。
 */
class SmallPicClickListener implements View.OnClickListener {
    final StoneViewSmall view;

    SmallPicClickListener(StoneViewSmall view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // A view with a null tag does nothing. A non-null tag must be an Offer, or the cast fails.
        if (v.getTag() != null) {
            Offer offer = (Offer) v.getTag();
            // The start position comes from picsPager's current item, not from the clicked view.
            view.getContext().startActivity(
                    new Intent(view.getContext(), GalleryActivity.class)
                            .putExtra(GalleryActivity.EXTRA_POSITION, view.picsPager.getCurrentItem())
                            .putExtra(GalleryActivity.EXTRA_URLS, offer.getImageUrls())
                            .putExtra(GalleryActivity.EXTRA_NEED_DOWNLOAD, true));
        }
    }
}
