/*
 * Shows album, camera and cancel options at the bottom of the screen; every option closes the
 * dialog before its listener runs.
 */
package com.wx.jyh.stone.ui.widget.dialog;

import android.app.Activity;
import android.view.View;

/**
 * 选择图片来源：相册或拍照。
 */
public class PicChooseDialog {

    public void show(Activity activity, View.OnClickListener albumListener, View.OnClickListener cameraListener) {
        DialogViews.showChoices(activity, "从相册选择", albumListener, "拍照", cameraListener);
    }
}
