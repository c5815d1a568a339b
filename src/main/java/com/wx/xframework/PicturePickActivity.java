/*
 * Hosts the picture picker and picks its mode from the intent. Multi-select passes a
 * PicturePickParams with count limits to PicturePickFragment; any other case opens the fragment
 * with null data.
 */
package com.wx.xframework;

import android.os.Bundle;
import android.view.View;

import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.fragment.PicturePickFragment;

/**
 * 图片选择activity
 */
public class PicturePickActivity extends BaseTitleActivity {
    /** intent 参数 选择类型 */
    public static final String EXTRA_SELECT_TYPE = "ACTION_PARAM_SELECTE_TYPE";
    /**
     * Values for EXTRA_SELECT_TYPE. Only SELECT_TYPE_MULTI is compared, so SELECT_TYPE_SINGLE, any
     * other string or a missing extra all give single selection.
     */
    public static final String SELECT_TYPE_SINGLE = "ACTION_PARAM_SELECTE_TYPE_SINGLE";
    public static final String SELECT_TYPE_MULTI = "ACTION_PARAM_SELECTE_TYPE_MULTI";
    /**
     * Integer extras read only in multi mode: the most pictures allowed and how many are already
     * selected.
     */
    public static final String EXTRA_MAX_NUM = "ACTION_PARAM_SELECTED_MAX_NUM";
    public static final String EXTRA_SELECTED_NUM = "ACTION_PARAM_SELECTED_NUM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_pick);
    }

    @Override
    protected void setupViews(View mRootView) {
        setTitleBarVisible(false);
        if (SELECT_TYPE_MULTI.equals(getIntent().getStringExtra(EXTRA_SELECT_TYPE))) {
            PicturePickParams data = new PicturePickParams();
            data.multiSelect = true;
            data.selectedNum = getIntent().getIntExtra(EXTRA_SELECTED_NUM, 0);
            // Without EXTRA_MAX_NUM the limit is 5; without EXTRA_SELECTED_NUM the count starts at
            // 0.
            data.maxNum = getIntent().getIntExtra(EXTRA_MAX_NUM, 5);
            pushToBackStack(PicturePickFragment.class, data);
        } else {
            // Single mode pushes without data, so the fragment's data field is set to null.
            pushToBackStack(PicturePickFragment.class);
        }
    }

    public class PicturePickParams {
        public boolean multiSelect;
        public int maxNum;
        public int selectedNum;
    }
}
