/*
 * Shows the activity_category_more_zhou layout under the title 更多分类. setupViews only injects views
 * and sets the title, with no data loading or listeners.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.wx.jyh.stone.R;
import com.wx.xframework.base.BaseTitleActivity;

public class ZhouMoreCategoryActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_more_zhou);
    }

    @Override
    protected void setupViews(View rootView) {
        ViewUtils.inject(this, rootView);
        setTitle("更多分类");
    }
}
