/*
 * Lays out category rows with two cells per row. Each row is an array: slot 0 is always drawn, and
 * slot 1 may be null. Rows are grouped under a letter header taken from the first pinyin letter of
 * slot 0. getView reuses a view holder stored in the row view's tag. getPositionForSection maps a
 * section char to the first row starting with that letter, so callers can jump to a letter.
 */
package com.wx.jyh.stone.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.SmallCategory;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Rows in display order; a header shows only where a row's first pinyin letter differs from
     * the row above, so rows sharing a letter need to be adjacent to share one header.
     */
    ArrayList<SmallCategory[]> categoryRows;
    private Context context;



    public CategoryAdapter(Context context, ArrayList<SmallCategory[]> list) {
        categoryRows = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return categoryRows.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0; rows carry no distinct id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        if (convertView == null) {
            holder = new CategoryViewHolder();
            // The cast requires the context passed in to be an Activity; any other Context type
            // throws ClassCastException here.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.listview_row, null);
            convertView.setTag(holder);
            holder.primaryName = convertView.findViewById(R.id.textView_1);
            holder.secondaryName = convertView.findViewById(R.id.textView_2);
            holder.primaryImage = convertView.findViewById(R.id.iv_pic_1);
            holder.secondaryImage = convertView.findViewById(R.id.iv_pic_2);
            holder.secondaryContainer = convertView.findViewById(R.id.rl_item_2);
            holder.sectionLabel = convertView.findViewById(R.id.section);

        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        String pinyin = categoryRows.get(position)[0].smallCategoryPinyin;
        // Uppercased first char of slot 0's pinyin; an empty pinyin string throws
        // StringIndexOutOfBoundsException here.
        char viewSection = pinyin.toUpperCase().charAt(0);
        // Example: pinyins "an", "ba", "bo" give header A at row 0, B at row 1 and none at row 2;
        // the else branch hides the label so a recycled view does not keep an old header.
        if (position == 0) {
            holder.sectionLabel.setVisibility(View.VISIBLE);
            holder.sectionLabel.setText(pinyin.substring(0, 1).toUpperCase());
        } else if (viewSection != categoryRows.get(position - 1)[0].smallCategoryPinyin.toUpperCase()
                .charAt(0)) {
            holder.sectionLabel.setVisibility(View.VISIBLE);
            holder.sectionLabel.setText(pinyin.substring(0, 1).toUpperCase());

        } else {
            holder.sectionLabel.setVisibility(View.GONE);
        }

        holder.primaryName.setText(categoryRows.get(position)[0].smallCategoryName);
        ImageLoader.getInstance().displayImage(categoryRows.get(position)[0].getImageUrl(), holder.primaryImage,
                Config.getImageDefaultOptions());

        // A null right slot hides the cell but keeps its space (INVISIBLE), and clears the
        // listener so a recycled view cannot fire for a stale row.
        if (categoryRows.get(position)[1] != null) {
            holder.secondaryContainer.setVisibility(View.VISIBLE);
            holder.secondaryName.setText(categoryRows.get(position)[1].smallCategoryName);
            ImageLoader.getInstance().displayImage(categoryRows.get(position)[1].getImageUrl(), holder.secondaryImage,
                    Config.getImageDefaultOptions());
            holder.secondaryImage.setOnClickListener(new RightCategoryClickListener(this, position));
        } else {
            holder.secondaryContainer.setVisibility(View.INVISIBLE);
            holder.secondaryImage.setOnClickListener(null);
        }

        // Listeners are rebuilt on every bind, capturing this adapter and the current row
        // position.
        holder.primaryImage.setOnClickListener(new LeftCategoryClickListener(this, position));
        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {
        // '#' jumps to the top. Other sections are compared as uppercase chars: 'B' returns the
        // first row whose pinyin starts with B, or -1 if no row does.
        if (section == '#') {
            return 0;
        }
        for (int i = 0; i < categoryRows.size(); i++) {
            char firstChar = categoryRows.get(i)[0].smallCategoryPinyin.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public static class CategoryViewHolder {

        TextView primaryName;
        TextView secondaryName;
        TextView sectionLabel;
        ImageView primaryImage;
        ImageView secondaryImage;
        View secondaryContainer;
    }


}
