/*
 * Dialog button handler that opens ChatActivity for the user who posted the Offer tagged on the
 * item view. That user's id is passed as a string extra named userId.
 */
package com.wx.jyh.stone.ui.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.wx.jyh.stone.model.Offer;

class StoneChatDialogListener implements DialogInterface.OnClickListener {
    final StoneView view;
    final View itemView;

    StoneChatDialogListener(StoneView view, View itemView) {
        this.view = view;
        this.itemView = itemView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent chatIntent = new Intent(itemView.getContext(), ChatActivity.class);
        chatIntent.putExtra("userId", "" + ((Offer) itemView.getTag()).userId);
        itemView.getContext().startActivity(chatIntent);
    }
}
