/*
 * Dialog button handler that saves the StoneView's content layout as an image. It then opens
 * ChatActivity with the poster's userId and the saved image's path. When saving yields a null or
 * empty path, no chat is opened.
 */
package com.wx.jyh.stone.ui.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.wx.jyh.stone.model.Offer;

class StoneChatPicDialogListener implements DialogInterface.OnClickListener {
    final StoneView view;
    final View itemView;

    StoneChatPicDialogListener(StoneView view, View itemView) {
        this.view = view;
        this.itemView = itemView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String picPath = view.saveViewAsImage(view.contentLayout);
        if (!TextUtils.isEmpty(picPath)) {
            Intent chatIntent = new Intent(itemView.getContext(), ChatActivity.class);
            chatIntent.putExtra("userId", "" + ((Offer) itemView.getTag()).userId);
            chatIntent.putExtra("picPath", picPath);
            itemView.getContext().startActivity(chatIntent);
        }
    }
}
