/*
 * Private message screen whose right title button depends on isGroup: a group icon that opens
 * GroupIntroduceActivity, or a delete label that has no click action here. isGroup starts true and
 * nothing in this class changes it.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.wx.jyh.stone.R;
import com.wx.xframework.base.BaseTitleActivity;

public class PrivateMsgActivity extends BaseTitleActivity {

    boolean isGroup = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_msg);
    }

    @Override
    protected void setupViews(View rootView) {
        ViewUtils.inject(this, rootView);

        setTitle("私信");
        if (isGroup) {
            setRightDrawable(R.mipmap.xiaoxi_groupdatax);
        } else {
            setRightText(R.string.delete);
        }
    }

    @Override
    protected void onRightClick(View v) {
        if (isGroup) {
            //群组
            startActivity(new Intent(PrivateMsgActivity.this, GroupIntroduceActivity.class));
        }
    }
}
