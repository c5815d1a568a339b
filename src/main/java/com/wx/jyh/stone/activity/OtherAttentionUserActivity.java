/*
 * Screen with a fixed title; setupViews only injects its views and sets that title.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.wx.jyh.stone.R;
import com.wx.xframework.base.BaseTitleActivity;

/**
 * @Description: 关注TA的用户
 *
 */
public class OtherAttentionUserActivity extends BaseTitleActivity {

    public static final String EXTRA_USER_ID = "extra_user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives the views that setupViews then injects.
        setContentView(R.layout.activity_other_attention_user);
    }

    @Override
    protected void setupViews(View contentView) {
        ViewUtils.inject(this, contentView);

        setTitle("关注TA的用户");
    }
}
