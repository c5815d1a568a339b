/*
 * Toggles one label's selection in the owning StatusDialog when its image is tapped. The image
 * view's tag is the selection flag (null means unselected, any other value means selected), and
 * each tap keeps the shared labelIds list and the image's visibility in step with it.
 */
package com.wx.jyh.stone.ui.widget.dialog;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.wx.jyh.stone.model.LabelCategory;

class LabelClickListener implements View.OnClickListener {
    final StatusDialog owner;
    final ImageView labelView;
    final LabelCategory.label label;

    LabelClickListener(StatusDialog owner, ImageView labelView, LabelCategory.label label) {
        this.owner = owner;
        this.labelView = labelView;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        Log.e("", "setOnClickListener " + labelView.getTag());
        if (labelView.getTag() == null) {
            labelView.setTag("");
            // The contains check stops an id from being added twice if the tag and the list
            // disagree.
            if (!owner.labelIds.contains(label.labelId)) {
                owner.labelIds.add(label.labelId);
            }
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setTag(null);
            // The cast makes the call remove the id by value, never treat it as a list position.
            owner.labelIds.remove((Object)label.labelId);
            labelView.setVisibility(View.INVISIBLE);
        }
        Log.e("", "labelIDs=" + owner.labelIds);
    }
}
