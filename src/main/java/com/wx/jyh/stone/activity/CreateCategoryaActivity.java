/*
 * Shows a grid of big categories taken from the filter_2 string array, skipping its first entry,
 * and lets the user pick one. A pick starts SearchCategoryActivity with an Offer, sent as JSON,
 * that carries the chosen category. A RESULT_OK reply is passed back to this activity's caller
 * under the same extra key, and the activity finishes after any reply.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.BigCategory;
import com.wx.jyh.stone.model.Offer;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.base.ClientApplication;
import com.wx.xframework.bitmap.DensityUtils;

public class CreateCategoryaActivity extends BaseTitleActivity implements
        AdapterView.OnItemClickListener {

    private static final int REQUEST_SEARCH_CATEGORY = 1;
    @ViewInject(R.id.lv_media_picture)
    private GridView categoryGrid;

    private CategoryAdapter categoryAdapter;
    private String[] categoryNames;
    private Offer offer;
    private int gridItemSize;

    boolean disabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_categorya);
    }

    @Override
    protected void setupViews(View contentView) {
        ViewUtils.inject(this, contentView);
        showLeft();
        setTitle("创建分类供求");
        offer = new Gson().fromJson(getIntent().getStringExtra("extra_offer"),
                Offer.class);
        categoryNames = getResources().getStringArray(R.array.filter_2);
        categoryAdapter = new CategoryAdapter();
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(this);
        // Uses the shorter screen side, so the item size fits in either orientation.
        gridItemSize = Math.min(ClientApplication.getInstance()
                .getScreenHigth(), ClientApplication.getInstance()
                .getScreenWidth());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Offer categoryOffer = new Offer();
        // the first category name is skipped
        categoryOffer.bigCategory = BigCategory.create(categoryNames[position + 1],
                position + 1);
        startActivityForResult(
                new Intent(this, SearchCategoryActivity.class)
                        .putExtra("extra_offer",
                                new Gson().toJson(categoryOffer)),
                REQUEST_SEARCH_CATEGORY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any reply finishes this screen. Only a RESULT_OK reply to the search request sets a
        // result, which is copied by parsing and re-serialising the returned Offer with Gson.
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_SEARCH_CATEGORY == requestCode
                && RESULT_OK == resultCode) {
            Offer offer = new Gson().fromJson(
                    data.getStringExtra("extra_offer"), Offer.class);

            Intent intent = new Intent();
            intent.putExtra("extra_offer", new Gson().toJson(offer));
            setResult(RESULT_OK, intent);
            finish();
        }
        finish();
    }

    private class CategoryAdapter extends BaseAdapter {
        private ViewGroup.LayoutParams itemLayoutParams;

        @Override
        public int getCount() {
            // One fewer than the array length, matching the skipped first name.
            return categoryNames.length - 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(CreateCategoryaActivity.this,
                        R.layout.view_create_category_item, null);

                holder = new CategoryViewHolder();

                holder.container = convertView.findViewById(R.id.ll_container);

                holder.categoryText = convertView
                        .findViewById(R.id.tv_category);

                itemLayoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                // The cell side is (gridItemSize − 4 × 10dp) / 3, allowing three cells and four
                // gaps across the short side. For example, 1080 px with 10dp = 30 px gives (1080 −
                // 120) / 3 = 320 px. This is set only when a view is inflated and is reused with
                // recycled views.
                itemLayoutParams
                        .height = (gridItemSize - DensityUtils.dip2px(
                        CreateCategoryaActivity.this, 10.0F) * 4) / 3;
                itemLayoutParams.width = itemLayoutParams.height;

                holder.container.setLayoutParams(itemLayoutParams);

                convertView.setTag(holder);

            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }
            // The colour is set on every bind, recycled views included, so a reused item never
            // keeps the other colour.
            if (disabled) {
                holder.categoryText.setTextColor(getResources().getColor(
                        R.color.color_a1a1a1));
            } else {
                holder.categoryText.setTextColor(getResources().getColor(
                        R.color.color_4c4c4c));
            }
            holder.categoryText.setText(categoryNames[position + 1]);
            return convertView;
        }

    }

    private static class CategoryViewHolder {
        View container;
        TextView categoryText;
    }

}
