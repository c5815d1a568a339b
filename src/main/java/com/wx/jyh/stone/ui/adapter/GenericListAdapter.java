/*
 * Base list adapter that inflates one layout per row view and lets a subclass supply a holder
 * whose annotated fields are filled by xUtils injection. That holder is cached in the view's tag
 * and asked to bind each row's item and position.
 */
package com.wx.jyh.stone.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.ViewUtils;

import java.util.List;

/**
 * list部分通用的Adapter
 */
public abstract class GenericListAdapter<T> extends BaseAdapter {
    private List<T> items;
    private Context context;
    private int layoutId;

    public GenericListAdapter(Context context, int layoutId, List<T> items) {
        this.items = items;
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Swaps the list reference and tells the attached list view to redraw from it.
     */
    public void setItems(List<T> items) {
        Log.i("aaa", "dataPhoto---------------------地址22222222222222222222222222222");
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        //从缓存里面拿后去viewHolder对应的对象
        ViewHolder<T> mHolder;
        if (convertView == null) {
            // Only newly created views get a holder and injection; recycled views reuse the tagged
            // holder, so createViewHolder runs once per created row view.
            convertView = View.inflate(context, layoutId, null);
            mHolder = createViewHolder();
            //UI注解的使用
            ViewUtils.inject(mHolder, convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder<T>) convertView.getTag();
        }
        mHolder.bind(getItem(position), position);
        return convertView;
    }

    public abstract ViewHolder<T> createViewHolder();

    /**
     * A non-static inner class, so subclass holders can read the enclosing adapter's fields.
     */
    public abstract class ViewHolder<T> {
        public abstract void bind(T item, int position);
    }
}
