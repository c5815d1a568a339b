/*
 * Click handler for a big-category item on HomepageFragment: opens StoneInfoActivity in category
 * mode, passing the item's bigCategoryId as the value extra. The category is fixed when the
 * listener is constructed.
 */
package com.wx.jyh.stone.fragment;

import android.content.Intent;
import android.view.View;

import com.wx.jyh.stone.activity.StoneInfoActivity;
import com.wx.jyh.stone.model.BigCategory;

class BigCategoryClickListener implements View.OnClickListener{
    final BigCategory category;
    final HomepageFragment fragment;
    BigCategoryClickListener(HomepageFragment fragment,BigCategory category){
        this.fragment=fragment;
        this.category=category;
    }
    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), StoneInfoActivity.class)
                .putExtra(StoneInfoActivity.EXTRA_STONE_TYPE, StoneInfoActivity.TYPE_CATEGORY)
                .putExtra(StoneInfoActivity.EXTRA_VALUE, category.bigCategoryId));
    }
}
