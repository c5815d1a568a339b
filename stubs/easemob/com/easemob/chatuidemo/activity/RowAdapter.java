/*
 * Stand-in for the Easemob demo UI (not published): the list adapter of its screens, one layout
 * per row, filled by bind().
 */
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

abstract class RowAdapter<T> extends BaseAdapter {
    final Context context;
    private final int layout;
    private List<T> items = new ArrayList<T>();

    RowAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    abstract void bind(View view, int position, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        bind(view, position, getItem(position));
        return view;
    }
}
