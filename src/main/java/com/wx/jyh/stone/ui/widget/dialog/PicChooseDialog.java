package com.wx.jyh.stone.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择图片来源：相册或拍照。
 */
public class PicChooseDialog {

    public void show(Activity activity, View.OnClickListener albumListener, View.OnClickListener cameraListener) {
        LinearLayout content = DialogViews.column(activity);
        Dialog dialog = DialogViews.bottomDialog(activity, content);

        TextView album = DialogViews.option(activity, "从相册选择");
        album.setOnClickListener(new DialogViews.DismissClickListener(dialog, albumListener));
        DialogViews.add(content, album);

        TextView camera = DialogViews.option(activity, "拍照");
        camera.setOnClickListener(new DialogViews.DismissClickListener(dialog, cameraListener));
        DialogViews.add(content, camera);

        TextView cancel = DialogViews.option(activity, "取消");
        cancel.setOnClickListener(new DialogViews.DismissClickListener(dialog, null));
        DialogViews.add(content, cancel);

        dialog.show();
    }
}
