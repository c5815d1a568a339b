/*
 * Opens TagAttentionActivity for the right cell of a two-column category row, identified by the
 * row position captured when the listener was made.
 */
package com.wx.jyh.stone.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.wx.jyh.stone.activity.TagAttentionActivity;

/**
 * Reads the row at click time rather than at bind time. It sends the right-hand category as JSON
 * under "extra_small_category", which must be non-null for that row.
 */
class RightCategoryClickListener implements View.OnClickListener {
    final CategoryAdapter adapter;
    final int position;

    RightCategoryClickListener(CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Serializes element 1 of the row array with Gson. position must still index a row in
        // categoryRows at click time, and that row must have a second element.
        v.getContext().startActivity(new Intent(v.getContext(), TagAttentionActivity.class)
                .putExtra("extra_small_category", new Gson()
                        .toJson(this.adapter.categoryRows.get(position)[1])));
    }

}
