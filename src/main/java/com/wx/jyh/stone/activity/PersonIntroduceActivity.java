/*
 * Inflates the introduction layout and sets its title and a commit label. It overrides no click
 * handler, so pressing commit runs whatever BaseTitleActivity does.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.view.View;

import com.wx.jyh.stone.R;
import com.wx.xframework.base.BaseTitleActivity;

/**
 * 个人简介
 */
public class PersonIntroduceActivity extends BaseTitleActivity{
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_person_introduce);
    }
    @Override
    protected void setupViews(View container) {
        setTitle("个人简介");
        setRightText(R.string.commit);
    }
}
