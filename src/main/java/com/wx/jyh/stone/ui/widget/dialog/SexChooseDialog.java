package com.wx.jyh.stone.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择性别：两个选项（如"男"、"女"）。
 */
public class SexChooseDialog {

    public void show(Activity activity, String first, String second, View.OnClickListener firstListener,
                     View.OnClickListener secondListener) {
        LinearLayout content = DialogViews.column(activity);
        Dialog dialog = DialogViews.bottomDialog(activity, content);

        TextView firstView = DialogViews.option(activity, first);
        firstView.setOnClickListener(new DialogViews.DismissClickListener(dialog, firstListener));
        DialogViews.add(content, firstView);

        TextView secondView = DialogViews.option(activity, second);
        secondView.setOnClickListener(new DialogViews.DismissClickListener(dialog, secondListener));
        DialogViews.add(content, secondView);

        TextView cancel = DialogViews.option(activity, "取消");
        cancel.setOnClickListener(new DialogViews.DismissClickListener(dialog, null));
        DialogViews.add(content, cancel);

        dialog.show();
    }
}
