/*
 * Pages through one offer's images in a ViewPager. Each page is an image with a MarkLayout overlay
 * showing the markers tied to that image. The offer's image and marker lists are held by
 * reference, so changes made to them elsewhere appear after notifyDataSetChanged. showPlaceholder
 * and hidePlaceholder swap between a single flat page carrying all markers and the offer text, and
 * the real image pages. Because getItemPosition returns POSITION_NONE, every such switch rebuilds
 * all pages. The click and mark-change listeners passed in are attached to each page as it is
 * created.
 */
package com.wx.jyh.stone.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.Marker;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.OfferImg;
import com.wx.jyh.stone.ui.widget.MarkLayout;
import com.wx.xframework.base.BaseActivity;
import com.wx.xframework.base.ClientApplication;

import java.util.ArrayList;

public class StoneMarkPicAdapter extends PagerAdapter {

    BaseActivity activity;

    /**
     * The initial empty list is replaced in the constructor by the offer's own list, which may be
     * null.
     */
    ArrayList<OfferImg> offerImages = new ArrayList<>();

    /**
     * All of the offer's markers across every image; getMarkersForImage filters them per image.
     */
    ArrayList<Marker> markers;

    /**
     * When non-null, each page enables touch on its mark layout so markers can be edited; when
     * null, the layouts only display markers.
     */
    private MarkLayout.OnMarkChangeListener markChangeListener;
    
    
    
    /**
     * Attached to every page's image. The image's tag carries the offer in normal mode and null in
     * placeholder mode, which the listener can test.
     */
    View.OnClickListener imageClickListener;
    
    /**
     * True selects the single placeholder page; it changes only through showPlaceholder and
     * hidePlaceholder.
     */
    private boolean placeholder;
    
    /**
     * Passed unchanged to every showMarkers call.
     */
    private boolean compactMarks;
    
    private Offer offer;

    /**
     * Keeps the offer's marker list and image list by reference, so offer must be non-null. A null
     * markerList means no image gets markers.
     */
    public StoneMarkPicAdapter(BaseActivity activity, View.OnClickListener imageClickListener, Offer offer, boolean compactMarks, MarkLayout.OnMarkChangeListener listener) {
        this.activity = activity;
        this.markChangeListener = listener;
        this.imageClickListener = imageClickListener;
        this.offer = offer;
        markers = offer.markerList;
        offerImages = offer.offerImgList;
        this.compactMarks = compactMarks;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void hidePlaceholder(){
        placeholder = false;
        // Notifying makes the pager re-query getCount and getItemPosition, so an offer with 3
        // images goes from 1 page to 3.
        notifyDataSetChanged();
    }
    
    public void showPlaceholder(){
        placeholder = true;
        notifyDataSetChanged();
    }

    /**
     * Pages are rebuilt on every change, so switching the placeholder on or off replaces the page
     * already shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    
    @Override
    public int getCount() {
        // Placeholder mode always shows exactly one page whatever the images. Otherwise there is
        // one page per image, or none when the list is null.
        return placeholder ? 1 : (offerImages != null) ? offerImages.size(): 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        // The root view is itself returned as the page key, which is what isViewFromObject
        // compares with ==.
        View rootView = inflater.inflate(R.layout.activity_stone_pic_item, null);
        container.addView(rootView);
        Log.d("", "v=" + rootView);
        
        ImageView ivPic = rootView.findViewById(R.id.iv_pic);
        ivPic.setOnClickListener(this.imageClickListener);
        MarkLayout markLayout = rootView.findViewById(R.id.ml_mark_layout);
        
        //有监听时才开启markLayout的touch事件
        if (markChangeListener!=null){
            // Touch is only ever switched on here. With no listener, the layout's own setting is
            // left as it is.
            markLayout.setTouchEnabled(true);
        }
        
        //打标记时提供监听
        markLayout.setOnMarkChangeListener(markChangeListener);
        //通过layout拿到offer
        markLayout.setTag(R.id.ll_comment, offer);
        
        // The placeholder page shows a flat colour, all of the offer's markers and the offer text.
        // Only the unkeyed tag is cleared; the offer under R.id.ll_comment stays.
        if (placeholder){
            ivPic.setTag(null);
            // The image shows a colour resource instead of a loaded picture, so no ImageLoader
            // request is made for this page.
            ivPic.setImageResource(R.color.color_dfdfdf);
            //显示全部标记
            markLayout.showMarkers(markers, this.compactMarks);
            markLayout.setTag(null);
            
            // The page layout must contain tv_content; it is filled only in placeholder mode.
            TextView tvContent = rootView.findViewById(R.id.tv_content);
            tvContent.setText(offer.offerContent);
        } else {
            // position indexes offerImages directly, which is valid only outside placeholder mode.
            OfferImg offerImg = offerImages.get(position);
            //把offer作为tag放入图片控件中, 点击时可以传递该offer
            ivPic.setTag(offer);

            //显示图片的标记
            markLayout.showMarkers(getMarkersForImage(offerImg.offerImgId),this.compactMarks);
            //通过layout拿到图片
            markLayout.setTag(offerImg);

            // Local images load from "file://" plus localUrl. Remote ones request a URL sized to
            // the screen width.
            ImageLoader.getInstance().displayImage(offerImg.isLocal ? "file://" + offerImg.localUrl
                    : offerImg.getImageUrl(ClientApplication.getInstance().getScreenWidth()), ivPic, Config.getImageDefaultOptions());
        }
        return rootView;
    }

    /**
     * Returns null when the offer has no markers, otherwise a possibly empty list of those with a
     * matching offerImgId. offerImgId must be non-null.
     */
    private ArrayList<Marker> getMarkersForImage(String offerImgId) {
        ArrayList<Marker> list = null;
        if (markers != null && markers.size() > 0) {
            list = new ArrayList<Marker>();
            for (Marker m : markers) {
                // equals is called on the image id, so a marker whose offerImgId is null never
                // matches. For example, image "a" with markers for "a", "b" and "a" gets two
                // markers.
                if (offerImgId.equals(m.offerImgId)) {
                    list.add(m);
                }
            }
        }
        return list;

    }

    /**
     * The cast requires the page layout root to be a RelativeLayout. Its children are removed
     * before the page is detached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((RelativeLayout) object).removeAllViews();
        // Detaches the page from the container, which undoes the addView done in instantiateItem.
        container.removeView((View) object);
    }
}
