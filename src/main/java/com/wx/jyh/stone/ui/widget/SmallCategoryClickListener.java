/*
 * Sends a clicked small category to one of two screens, chosen by the StoneViewSmall's flag when
 * the click happens rather than when the listener was made. In both cases the category travels as
 * Gson JSON.
 */
package com.wx.jyh.stone.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.wx.jyh.stone.activity.FZSendLabelActivity;
import com.wx.jyh.stone.activity.TagAttentionActivity;
import com.wx.jyh.stone.model.SmallCategory;

/**
 * 点击小类：flag为1（某用户的标签列表）时打开该用户在此标签下的供求，否则打开标签页。
 */
class SmallCategoryClickListener implements View.OnClickListener {
    final StoneViewSmall view;
    final SmallCategory category;

    SmallCategoryClickListener(StoneViewSmall view, SmallCategory category) {
        this.view = view;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (view.flag == 1) {
            // Only this branch passes the StoneViewSmall's userId along with the category.
            context.startActivity(new Intent(context, FZSendLabelActivity.class)
                    .putExtra(FZSendLabelActivity.EXTRA_VIEW_USER_ID, view.userId)
                    .putExtra(FZSendLabelActivity.EXTRA_SMALL_CATEGORY, new Gson().toJson(category)));
        } else {
            // Any flag other than 1, including 0, lands here and uses the literal key
            // "extra_small_category".
            context.startActivity(new Intent(context, TagAttentionActivity.class)
                    .putExtra("extra_small_category", new Gson().toJson(category)));
        }
    }
}
