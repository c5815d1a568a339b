/*
 * Click handler for a mark view. When the mark has text, it shows a confirmation dialog whose OK
 * button runs MarkRemoveConfirmListener with this listener's layout and view. A mark with empty
 * text ignores the click.
 */
package com.wx.jyh.stone.ui.widget;

import android.text.TextUtils;
import android.view.View;

import com.wx.xframework.views.dialog.AlertDialogHelper;

class MarkDeleteListener implements View.OnClickListener {

    final MarkLayout layout;
    final MarkView markView;

    MarkDeleteListener(MarkLayout layout, MarkView markView) {
        this.layout = layout;
        this.markView = markView;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(markView.getText())) {
            AlertDialogHelper.AlertDialogBuilder alertDialogBuilder = new AlertDialogHelper.AlertDialogBuilder(layout.getContext());
            alertDialogBuilder.setMessage("是否删除该条描述").setPositiveButton(android.R.string.ok, new MarkRemoveConfirmListener(this))
                    .setNegativeButton(android.R.string.cancel, null).create().show();
        }
    }
}
