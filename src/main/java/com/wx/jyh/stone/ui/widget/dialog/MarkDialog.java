package com.wx.jyh.stone.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 发布预览中的编辑选项：添加标记或设置状态。
 */
public class MarkDialog {

    public void show(Activity activity, View.OnClickListener markListener, View.OnClickListener otherListener) {
        LinearLayout content = DialogViews.column(activity);
        Dialog dialog = DialogViews.bottomDialog(activity, content);

        TextView mark = DialogViews.option(activity, "添加标记");
        mark.setOnClickListener(new DialogViews.DismissClickListener(dialog, markListener));
        DialogViews.add(content, mark);

        TextView other = DialogViews.option(activity, "设置状态");
        other.setOnClickListener(new DialogViews.DismissClickListener(dialog, otherListener));
        DialogViews.add(content, other);

        TextView cancel = DialogViews.option(activity, "取消");
        cancel.setOnClickListener(new DialogViews.DismissClickListener(dialog, null));
        DialogViews.add(content, cancel);

        dialog.show();
    }
}
