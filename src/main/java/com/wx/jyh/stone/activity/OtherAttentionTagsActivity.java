/*
 * Shows the tags another user follows: setupViews titles the screen, reads the user id extra and
 * pushes AttentionTagsFragment with that id as its data.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.fragment.attention.AttentionTagsFragment;
import com.wx.xframework.base.BaseTitleActivity;

/**
 * @Description: 他人关注的标签
 *
 */
public class OtherAttentionTagsActivity extends BaseTitleActivity {

    /**
     * Intent extra key read in setupViews.
     */
    public static final String EXTRA_USER_ID = "extra_user_id";
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_attention_tags);
    }

    @Override
    protected void setupViews(View contentView) {
        ViewUtils.inject(this, contentView);
        setTitle("TA关注的标签");

        // Read in setupViews; null if the extra is missing, and still passed to the fragment.
        userId = this.getIntent().getStringExtra(EXTRA_USER_ID);
        pushToBackStack(AttentionTagsFragment.class, userId);
    }
}
