/*
 * Shows two caller-supplied labels plus 取消; unlike showChoices, it takes both labels first and
 * then both listeners.
 */
package com.wx.jyh.stone.ui.widget.dialog;

import android.app.Activity;
import android.view.View;

/**
 * 选择性别：两个选项（如"男"、"女"）。
 */
public class SexChooseDialog {

    public void show(Activity activity, String first, String second, View.OnClickListener firstListener,
                     View.OnClickListener secondListener) {
        DialogViews.showChoices(activity, first, firstListener, second, secondListener);
    }
}
