/*
 * Shows 添加标记, 设置状态 and 取消 in a bottom dialog; either listener may be null, which leaves that
 * option dismiss-only.
 */
package com.wx.jyh.stone.ui.widget.dialog;

import android.app.Activity;
import android.view.View;

/**
 * 发布预览中的编辑选项：添加标记或设置状态。
 */
public class MarkDialog {

    public void show(Activity activity, View.OnClickListener markListener, View.OnClickListener otherListener) {
        DialogViews.showChoices(activity, "添加标记", markListener, "设置状态", otherListener);
    }
}
