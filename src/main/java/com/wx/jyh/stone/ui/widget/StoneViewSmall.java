/*
 * A list item that shows a category, a user or an offer in one inflated layout, bound by
 * setSmallCategory, setUser or setOffer. During construction xUtils injects the child views from
 * view_stone_small_item into the fields, so every binder can use them at once. The hide and show
 * helpers turn parts of the layout off. Each binder sets which children are visible and which
 * listener handles clicks on the content area. Text matching the keywords from setKeyWords is
 * highlighted, and the keywords are read only at bind time, so set them before binding.
 */
package com.wx.jyh.stone.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.CirclePageIndicator;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.activity.AtentionLabelActivity;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.SmallCategory;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.ui.adapter.StoneMarkPicAdapter;
import com.wx.jyh.stone.util.KeywordHighlighter;
import com.wx.xframework.base.BaseActivity;
import com.wx.xframework.base.ClientApplication;
import com.wx.xframework.bitmap.DensityUtils;
import com.wx.xframework.bitmap.HelperFactory;
import com.wx.xframework.bitmap.Logger;

public class StoneViewSmall extends LinearLayout {
    protected static final Logger log = HelperFactory.getLogger();

    @ViewInject(R.id.iv_head)
    private ImageView headImage;
    @ViewInject(R.id.tv_nickname)
    private TextView nickname;
    @ViewInject(R.id.tv_company_name)
    private TextView companyName;
    @ViewInject(R.id.iv_qi)
    private ImageView qiImage;

    @ViewInject(R.id.tv_tags)
    TextView tags;
    @ViewInject(R.id.iv_pic)
    private ImageView picImage;
    @ViewInject(R.id.tv_item_need_num)
    private TextView itemNeedNum;
    @ViewInject(R.id.tv_item_interest_num)
    private TextView itemInterestNum;
    @ViewInject(R.id.tv_no_need)
    private TextView noNeedText;
    @ViewInject(R.id.rl_content_container)
    private View contentContainer;

    @ViewInject(R.id.ll_user_info)
    View userInfoLayout;
    @ViewInject(R.id.vp_pics)
    ViewPager picsPager;
    @ViewInject(R.id.tv_tags_bottom)
    TextView bottomTags;
    @ViewInject(R.id.tv_content)
    TextView content;
    @ViewInject(R.id.ll_need_item)
    View needItemLayout;
    @ViewInject(R.id.tv_need_num)
    TextView needNum;
    @ViewInject(R.id.cpi_indicator)
    CirclePageIndicator pageIndicator;

    public int flag = 0;
    public String userId;
    /**
     * Null until setKeyWords is called. Changing it does not re-highlight text that is already
     * shown.
     */
    private String keyWords;

    public StoneViewSmall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public StoneViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StoneViewSmall(Context context) {
        super(context);
        initViews();
    }


    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    private void initViews() {
        View contentView = inflate(getContext(), R.layout.view_stone_small_item, this);
        ViewUtils.inject(this, contentView);
    }


    /**
     * Hides the top tag, the need item and count, the placeholder text and the single picture. The
     * user row, pager and content keep their visibility.
     */
    public void hideTagsAndNeed() {
        tags.setVisibility(GONE);
        needItemLayout.setVisibility(GONE);
        needNum.setVisibility(GONE);
        noNeedText.setVisibility(GONE);
        picImage.setVisibility(GONE);
    }


    /**
     * Hides the user row, need item, bottom tags, content, placeholder and single picture. The top
     * tag, need count and pager keep their visibility.
     */
    public void hideNoteContent() {
        userInfoLayout.setVisibility(GONE);
        needItemLayout.setVisibility(GONE);
        bottomTags.setVisibility(GONE);
        content.setVisibility(GONE);
        noNeedText.setVisibility(GONE);
        picImage.setVisibility(GONE);
    }

    /**
     * Shows picImage in place of the pager and its indicator. setSmallCategory sets picImage's
     * visibility itself, so calling this after binding forces picImage visible even for a category
     * without an image.
     */
    public void showPicOnly() {
        userInfoLayout.setVisibility(GONE);
        bottomTags.setVisibility(GONE);
        content.setVisibility(GONE);
        needNum.setVisibility(GONE);
        picImage.setVisibility(VISIBLE);
        pageIndicator.setVisibility(GONE);
        picsPager.setVisibility(GONE);

    }

    /**
     * Set by setSmallCategory and sent as the atentionLabelid extra when the top tag is clicked.
     * It is null before any category is bound.
     */
    public String categoryId;

    public void bindCategoryGrid(SmallCategory smallCategory,int eachLine) {
       
    	log.warn("vContentContainer.width="+contentContainer.getWidth());
    	// Each cell gets an equal share of the screen width minus 20 px, and that share becomes
    	// the content area's height. Example: screen 1080 and eachLine 4 give (1080 - 20) / 4 =
    	// 265 px.
    	int width = (ClientApplication.getInstance().getScreenWidth() - 4 * 5) / eachLine;
    	LayoutParams layoutParams = (LayoutParams) contentContainer.getLayoutParams();
    	layoutParams.height=width;
    	contentContainer.setLayoutParams(layoutParams);
    	setSmallCategory(smallCategory);
    }

    /**
     * Mirrors the requested visibility onto the content container, using GONE for both INVISIBLE
     * and GONE, then applies it to this view.
     */
    @Override
    public void setVisibility(int visibility) {
        if(visibility == View.INVISIBLE ||visibility == View.GONE){
        	contentContainer.setVisibility(GONE);
        }else{
        	contentContainer.setVisibility(VISIBLE);
        }
    	super.setVisibility(visibility);
    }
    
    /**
     * Bound to the top tag by ViewUtils.inject. It opens AtentionLabelActivity for the category
     * bound last.
     */
    @OnClick(R.id.tv_tags)
    public void onAttentionLabelClick(View v) {
        Context context = v.getContext();
        Intent intent = new Intent(context, AtentionLabelActivity.class);

        intent.putExtra("atentionLabelid", categoryId);

        context.startActivity(intent);
    }

    public String tagName;

    public void setSmallCategory(SmallCategory smallCategory) {
    	log.warn("vContentContainer.width="+contentContainer.getWidth());
        log.info("smallCategory=" + smallCategory.toString());
        categoryId = "" + smallCategory.smallCategoryId;

        tags.setText("#" + smallCategory.smallCategoryName);
        KeywordHighlighter.highlight(tags, "#" + smallCategory.smallCategoryName, keyWords);

        String msg = "" + smallCategory.offerCount;
        DataManager.getInstance().getLabelCare(smallCategory.smallCategoryId);

        // A positive unread count is appended after the offer count in orange and rendered through
        // Html.fromHtml. Example: 8 offers with 3 unread show 8 followed by "(3未读)" in orange,
        // while 0 unread shows the plain 8.
        if (DataManager.getInstance().getLabelCare(smallCategory.smallCategoryId) > 0) {
            msg += "<font color='#FF9C00'>(" + DataManager.getInstance().getLabelCare(smallCategory.smallCategoryId) + "未读)</font>";
            itemNeedNum.setText(Html.fromHtml(msg));
        } else {
            itemNeedNum.setText(msg);
        }
        
        // 设置需求数目
        needNum.setText("供求 " + smallCategory.offerCount);

        itemInterestNum.setText("" + smallCategory.interestCount);


        // firstOffer decides the preview. If it has images, its first image is shown at half the
        // screen width. If it has none, its text goes in the placeholder. With no firstOffer, the
        // no-offer message is shown.
        if(smallCategory.firstOffer != null){
        	if(smallCategory.firstOffer.offerImgList != null && smallCategory.firstOffer.offerImgList.size()>0){
        		 picImage.setVisibility(VISIBLE);
            	 noNeedText.setVisibility(GONE);
    			
                String url = smallCategory.firstOffer.offerImgList.get(0).getImageUrl(ClientApplication.getInstance().getScreenWidth() / 2);
    			ImageLoader.getInstance().displayImage(url, picImage,Config.getImageOptions());
        	}else{
        		 noNeedText.setVisibility(VISIBLE);
        		 picImage.setVisibility(GONE);
            	 noNeedText.setText(smallCategory.firstOffer.offerContent);
            	 KeywordHighlighter.highlight(noNeedText,smallCategory.firstOffer.offerContent, keyWords);
        	}
        }else{

       		 noNeedText.setVisibility(VISIBLE);
       		 picImage.setVisibility(GONE);
        	 noNeedText.setText("暂无供求");
        }

        // A new listener is set on every bind, so a reused item acts on the category it shows now.
        contentContainer.setOnClickListener(new SmallCategoryClickListener(this, smallCategory));
    }
    
    /**
     * user.firstOffer decides the layout. With images, the offer fills the pager, bottom tag and
     * content. Without images, the offer text goes in the placeholder. With no firstOffer, a
     * no-offer message is shown and the content click gets a UserProfileClickListener instead of a
     * UserFirstOfferClickListener.
     */
    public void setUser(User user){

        // 求购/供应
        if (user.firstOffer != null) {

            if (user.firstOffer != null && user.firstOffer.offerImgList != null && user.firstOffer.offerImgList.size() > 0) {
            	 noNeedText.setVisibility(GONE);

                picsPager.setTag(user.firstOffer);
                // getContext() must be a BaseActivity, otherwise the cast throws. Without a
                // smallCategory the tag is left empty.
                StoneMarkPicAdapter picAdapter = new StoneMarkPicAdapter((BaseActivity) getContext(), picClickListener,
                        user.firstOffer, true, null);
                picsPager.setAdapter(picAdapter);
                // CirclePageIndicator reads the pager's adapter, so this call must stay after
                // setAdapter.
                pageIndicator.setViewPager(picsPager);

                // A missing smallCategory clears the tag text. Otherwise the name is shown with a
                // # prefix.
                bottomTags.setText(user.firstOffer.smallCategory == null ? null : "#" + user.firstOffer.smallCategory.smallCategoryName);
                KeywordHighlighter.highlight(bottomTags, user.firstOffer.smallCategory == null ? null : "#" + user.firstOffer.smallCategory.smallCategoryName, keyWords);
                String message = user.firstOffer.offerContent;
                if (TextUtils.isEmpty(user.firstOffer.offerContent)) {
                    message = "暂无描述";
                }
                
                
                content.setVisibility(VISIBLE);
                content.setText(message);
                KeywordHighlighter.highlight(content, message, keyWords);

            } else {
                 // Without images the offer text goes in the placeholder and the content line is
                 // hidden.
                 noNeedText.setVisibility(VISIBLE);
            	 content.setVisibility(GONE);
                 noNeedText.setText(user.firstOffer.offerContent);
                 KeywordHighlighter.highlight(noNeedText,user.firstOffer.offerContent, keyWords);

            }
            contentContainer.setOnClickListener(new UserFirstOfferClickListener(this, user));
        } else {
            noNeedText.setVisibility(VISIBLE);
            noNeedText.setText("暂未发布供求");
            // Clearing these keeps text from a previously bound user out of a reused item.
            bottomTags.setText(null);
            content.setText(null);

            contentContainer.setOnClickListener(new UserProfileClickListener(this, user));
        }
        
        nickname.setText(user.userNickname);
        KeywordHighlighter.highlight(nickname, user.userNickname, keyWords);
        companyName.setText(user.userCoName);
        KeywordHighlighter.highlight(companyName, user.userCoName, keyWords);

        // The avatar is requested at 60 dp in pixels, for example 120 px at 2x density.
        ImageLoader.getInstance().displayImage(user.getUserPhoto(DensityUtils.dip2px(getContext(), 60)), headImage,
                Config.getAvatarOptions());
        qiImage.setVisibility(INVISIBLE);
    }
    
    /**
     * offer and offer.user must be non-null. An offer with images but no smallCategory shows no
     * tag.
     */
    public void setOffer(Offer offer){

        log.info("offer=" + offer.toString());

        picsPager.setTag(offer);
        nickname.setText(offer.user.userNickname);
        KeywordHighlighter.highlight(nickname, offer.user.userNickname, keyWords);
        companyName.setText(offer.user.userCoName);
        KeywordHighlighter.highlight(companyName, offer.user.userCoName, keyWords);
        ImageLoader.getInstance().displayImage(offer.user.getUserPhoto(DensityUtils.dip2px(getContext(), 60)), headImage,Config.getAvatarOptions());
        qiImage.setVisibility(INVISIBLE);

        if (offer.offerImgList != null && offer.offerImgList.size() > 0) {
            StoneMarkPicAdapter picAdapter = new StoneMarkPicAdapter((BaseActivity) getContext(), picClickListener,
                    offer, true, null);
            picsPager.setAdapter(picAdapter);

            pageIndicator.setViewPager(picsPager);
            // Unlike setUser, the category name gets no # prefix here, while non-empty content
            // text does.
            bottomTags.setText(offer.smallCategory == null ? null : offer.smallCategory.smallCategoryName);
            KeywordHighlighter.highlight(bottomTags,  offer.smallCategory == null ? null : offer.smallCategory.smallCategoryName, keyWords);
            content.setVisibility(VISIBLE);
            // Empty content shows the no-description message without keyword highlighting.
            if (TextUtils.isEmpty(offer.offerContent)) {
                content.setText("暂无描述");
            } else {
                content.setText("#" + offer.offerContent);
                KeywordHighlighter.highlight(content, "#" + offer.offerContent, keyWords);

            }
            noNeedText.setVisibility(GONE);
            contentContainer.setOnClickListener(new OfferDetailClickListener(this, offer));

        } else {
            // Without images the content line is hidden and the offer text shows in the
            // placeholder.
            content.setVisibility(GONE);
            noNeedText.setVisibility(VISIBLE);
            noNeedText.setText(offer.offerContent);
            KeywordHighlighter.highlight(noNeedText, offer.offerContent, keyWords);
            contentContainer.setOnClickListener(new OfferDetailClickListener(this, offer));

        }

    }

    /**
     * Field initialisers run before the constructor body, so this listener exists before initViews
     * or any binder. Every StoneMarkPicAdapter this view creates is given this same listener.
     */
    private View.OnClickListener picClickListener = new SmallPicClickListener(this);
}
