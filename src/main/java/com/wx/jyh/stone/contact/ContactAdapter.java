/*
 * List adapter that shows ContactItems grouped by sort letter, builds its rows in code, and keeps
 * the selection as a set of item objects. Section lookups use the letter's character value:
 * getSectionForPosition maps a row to its letter, and getPositionForSection finds that letter's
 * first row. getView uses the pair to put a header on the first row of each group, which relies on
 * the items being sorted so that each letter's rows sit together. setItems swaps the visible list
 * while the selections stay, so the activity can filter without losing ticks.
 */
package com.wx.jyh.stone.contact;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 按字母分组的通讯录列表。每组第一项上方显示字母；可选模式下每项带勾选框。
 */
public class ContactAdapter extends BaseAdapter implements SectionIndexer {

    private final Context context;
    /**
     * The currently visible list, replaced by setItems; it is never null.
     */
    private List<ContactItem> items;
    private boolean checkable;
    /** 勾选的项（按对象本身区分） */
    private final Set<ContactItem> selectedItems = new LinkedHashSet<ContactItem>();

    public ContactAdapter(Context context, List<ContactItem> items) {
        this.context = context;
        // A null list is treated as empty, so getCount and the lookups never see null.
        this.items = items != null ? items : new ArrayList<ContactItem>();
    }

    /**
     * 替换列表数据并刷新
     */
    public void setItems(List<ContactItem> items) {
        this.items = items != null ? items : new ArrayList<ContactItem>();
        notifyDataSetChanged();
    }

    /**
     * 是否显示勾选框
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    public void selectAll() {
        // Adds only the currently visible items; items hidden by a filter keep their state.
        selectedItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 切换该位置的勾选状态
     */
    void toggle(int position) {
        ContactItem item = items.get(position);
        // remove returns false when the item was not selected, and then the item is added, so a
        // second toggle undoes the first.
        if (!selectedItems.remove(item)) {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * 勾选的项（过滤时不在列表中的也算），按勾选顺序
     */
    public ArrayList<ContactItem> getSelectedItems() {
        // A copy, so callers can change it without touching the selection.
        return new ArrayList<ContactItem>(selectedItems);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list is filtered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        // New rows are built with their holder stored as the tag, and recycled rows reuse that
        // holder.
        if (convertView == null) {
            holder = new RowHolder();
            convertView = createRow(holder);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        final ContactItem item = items.get(position);

        // 每组第一项显示字母
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.letterText.setVisibility(View.VISIBLE);
            holder.letterText.setText(item.getSortLetter());
        } else {
            holder.letterText.setVisibility(View.GONE);
        }
        holder.nameText.setText(item.getNickname());

        holder.checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
        holder.checkBox.setOnClickListener(null);
        // The box shows what the selection set holds, not the recycled row's previous state.
        holder.checkBox.setChecked(selectedItems.contains(item));
        // The listener closes over this row's item, so a recycled row updates the item it now
        // shows. These clicks change the set without refreshing the list, since the box already
        // shows the new state.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    selectedItems.add(item);
                } else {
                    selectedItems.remove(item);
                }
            }
        });
        return convertView;
    }

    private View createRow(RowHolder holder) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        holder.letterText = new TextView(context);
        holder.letterText.setBackgroundColor(Color.parseColor("#EEEEEE"));
        holder.letterText.setTextColor(Color.parseColor("#666666"));
        holder.letterText.setPadding(dp(10), dp(4), dp(10), dp(4));
        root.addView(holder.letterText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setPadding(dp(10), 0, dp(10), 0);
        line.setMinimumHeight(dp(48));

        holder.nameText = new TextView(context);
        holder.nameText.setTextColor(Color.parseColor("#333333"));
        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Zero width with weight 1 lets the name fill the space left beside the check box.
        line.addView(holder.nameText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        holder.checkBox = new CheckBox(context);
        // 不抢列表项的点击
        holder.checkBox.setFocusable(false);
        line.addView(holder.checkBox, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(line, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private int dp(int value) {
        // Converts dp to pixels for this display and truncates the result; for example, 10 dp at
        // density 1.5 is 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * 字母（如 'A'，也可以是 '#'）第一次出现的位置，没有时返回-1
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < items.size(); i++) {
            String sortLetter = items.get(i).getSortLetter();
            if (sortLetter != null && sortLetter.length() > 0
                    && Character.toUpperCase(sortLetter.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 该位置所在组的字母（字符值）
     */
    @Override
    public int getSectionForPosition(int position) {
        String sortLetter = items.get(position).getSortLetter();
        // Rows with no letter fall into the # section.
        return sortLetter != null && sortLetter.length() > 0 ? Character.toUpperCase(sortLetter.charAt(0)) : '#';
    }

    /**
     * 列表中出现的字母，按列表顺序
     */
    @Override
    public Object[] getSections() {
        // Unlike the two lookups, the sections here are letter strings in list order, not
        // character codes.
        ArrayList<String> sections = new ArrayList<String>();
        for (ContactItem item : items) {
            String letter = item.getSortLetter();
            if (letter != null && !sections.contains(letter)) {
                sections.add(letter);
            }
        }
        return sections.toArray();
    }

    static class RowHolder {
        TextView letterText;
        TextView nameText;
        CheckBox checkBox;
    }
}
