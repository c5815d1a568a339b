/*
 * Click handler for comment actions. For a logged-in user it passes the Offer and User tagged on
 * the clicked view under the tv_comment and tv_view_comment keys to the StoneView's
 * commentClickListener, if one is set. Otherwise it opens LoginActivity.
 */
package com.wx.jyh.stone.ui.widget;

import android.content.Intent;
import android.view.View;

import com.wx.jyh.stone.R;
import com.wx.jyh.stone.activity.LoginActivity;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.User;

class StoneCommentClickListener implements View.OnClickListener {
    final StoneView view;

    StoneCommentClickListener(StoneView view) {
        this.view = view;
    }
    @Override public void onClick(View v) {
        if (DataManager.getInstance().isLoggedIn()) {
            if (view.commentClickListener != null) {
                view.commentClickListener.onOfferUserClick((Offer) v.getTag(R.id.tv_comment), (User) v.getTag(R.id.tv_view_comment));
            }
        } else {
            v.getContext().startActivity(new Intent(v.getContext(), LoginActivity.class));
        }
    }
}
