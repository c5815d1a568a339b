/*
 * Opens TagAttentionActivity for the left cell of a two-column category row, identified by the row
 * position captured when the listener was made.
 */
package com.wx.jyh.stone.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.wx.jyh.stone.activity.TagAttentionActivity;

/**
 * Reads the row at click time rather than at bind time. It sends the left-hand category as JSON
 * under the same "extra_small_category" key that TagAttentionActivity receives.
 */
class LeftCategoryClickListener implements View.OnClickListener {
    final CategoryAdapter adapter;
    final int position;

    LeftCategoryClickListener(CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // Serializes element 0 of the row array with Gson. position must still be a valid index
        // into categoryRows at click time, because the row is looked up only then.
        v.getContext().startActivity(new Intent(v.getContext(), TagAttentionActivity.class)
                .putExtra("extra_small_category", new Gson()
                        .toJson(this.adapter.categoryRows.get(position)[0])));
    }


}
