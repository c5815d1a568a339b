/*
 * Opens the recommendation behind a tapped picture. StoneInfoRecommendListener stores a Recommend
 * as each picture's tag, and this reads it back and passes it to openRecommend.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

import com.wx.jyh.stone.model.Recommend;

class RecommendPicTwoClickListener implements View.OnClickListener {
    final StoneInfoRecommendListener outer;

    RecommendPicTwoClickListener(StoneInfoRecommendListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        Recommend rc = (Recommend) v.getTag();
        outer.activity.openRecommend(rc);
    }
}
