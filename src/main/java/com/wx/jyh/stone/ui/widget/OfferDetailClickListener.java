/*
 * Opens StoneDetailActivity for the bound offer, serialized whole with Gson into EXTRA_STONE_INFO
 * and started from the clicked view's context.
 */
package com.wx.jyh.stone.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.wx.jyh.stone.activity.StoneDetailActivity;
import com.wx.jyh.stone.model.Offer;

/**
 * 点击供求（图片之外）：打开该供求的详情。
 */
class OfferDetailClickListener implements View.OnClickListener {
    final StoneViewSmall view;
    final Offer offer;

    OfferDetailClickListener(StoneViewSmall view, Offer offer) {
        this.view = view;
        this.offer = offer;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // The JSON is built at click time, so changes made to the same offer object after binding
        // are included.
        context.startActivity(new Intent(context, StoneDetailActivity.class)
                .putExtra(StoneDetailActivity.EXTRA_STONE_INFO, new Gson().toJson(offer)));
    }
}
