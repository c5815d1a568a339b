/*
 * Opens StoneDetailActivity for the user's firstOffer, serialized with Gson under
 * EXTRA_STONE_INFO.
 */
package com.wx.jyh.stone.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.wx.jyh.stone.activity.StoneDetailActivity;
import com.wx.jyh.stone.model.User;

/**
 * 点击用户的第一条供求：打开该供求的详情。
 */
class UserFirstOfferClickListener implements View.OnClickListener {
    final StoneViewSmall view;
    final User user;

    UserFirstOfferClickListener(StoneViewSmall view, User user) {
        this.view = view;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // firstOffer is read at click time, not when the listener is made. A null firstOffer is
        // serialized as the JSON text null.
        context.startActivity(new Intent(context, StoneDetailActivity.class)
                .putExtra(StoneDetailActivity.EXTRA_STONE_INFO, new Gson().toJson(user.firstOffer)));
    }
}
