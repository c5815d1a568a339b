/*
 * Shows each Offer in a list row through a StoneView found by annotation injection, handing the
 * adapter's single comment-click listener to every row.
 */
package com.wx.jyh.stone.ui.adapter;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.ui.widget.StoneView;
import com.wx.xframework.base.BaseActivity;

import java.util.List;

/**
 * 提供者列表
 */
public class OfferAdapter extends GenericListAdapter<Offer> {

    /**
     * Read at bind time, so a listener set later reaches only rows bound afterwards, until the
     * list redraws.
     */
    private StoneView.OnCommentClickListener commentClickListener;
    
    public void setCommentClickListener(StoneView.OnCommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    public OfferAdapter(BaseActivity context, int layoutId, List<Offer> items) {
        super(context, layoutId, items);
    }

    /**
     * 优化handler类的声明，加上view注解，采用注解的方式获取view
     */
    class OfferViewHolder extends ViewHolder<Offer> {
        /**
         * Filled by ViewUtils.inject in the base getView before bind first runs.
         */
        @ViewInject(R.id.stone_view)
        StoneView stoneView;

        @Override
        public void bind(Offer item, int position) {
            stoneView.setOffer(item);
            stoneView.setOnCommentClickListener(commentClickListener);

        }
    }

    @Override
    public ViewHolder<Offer> createViewHolder() {
        return new OfferViewHolder();
    }


}
