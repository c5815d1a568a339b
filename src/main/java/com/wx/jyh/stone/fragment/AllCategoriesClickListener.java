/*
 * On click, opens StoneInfoActivity in category mode with value 0. It starts from the homepage
 * fragment held here.
 */
package com.wx.jyh.stone.fragment;

import android.content.Intent;
import android.view.View;

import com.wx.jyh.stone.activity.StoneInfoActivity;

/**
 * Same screen and type as BigCategoryClickListener, but passes 0 instead of a category id.
 */
class AllCategoriesClickListener implements View.OnClickListener{
    final HomepageFragment fragment;
    AllCategoriesClickListener(HomepageFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onClick(View v) {
        // The fragment must still be attached: getActivity supplies the Intent's context, and the
        // fragment starts the activity.
        fragment.startActivity(new Intent(fragment.getActivity(), StoneInfoActivity.class)
                .putExtra(StoneInfoActivity.EXTRA_STONE_TYPE, StoneInfoActivity.TYPE_CATEGORY)
                .putExtra(StoneInfoActivity.EXTRA_VALUE, 0));
    }
}
