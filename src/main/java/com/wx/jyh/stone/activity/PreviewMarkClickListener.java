/*
 * Opens MarkActivity to edit the offer, passing the whole offer as Gson JSON under
 * extra_offer_all. The result comes back under REQUEST_CODE_EDIT.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.view.View;

class PreviewMarkClickListener implements View.OnClickListener {

    final PreviewActivity activity;

    PreviewMarkClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, MarkActivity.class).putExtra(
                "extra_offer_all", new com.google.gson.Gson().toJson(activity.offer)), PreviewActivity.REQUEST_CODE_EDIT);
    }
}
