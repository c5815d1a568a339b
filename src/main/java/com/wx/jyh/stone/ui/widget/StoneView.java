/*
 * Shows one Offer as a list card: a user header, a picture pager with up to five thumbnails, a
 * category tag, the content text, status label icons, a follow count and up to five comment
 * previews. A host should call the hide*View methods, setOnMarkChangeListener and
 * setOnCommentClickListener before setOffer. setOffer reads the hide flags and builds the pager
 * adapter with the mark listener at that moment. setOffer also stores the Offer as the tag of the
 * action views, and the @OnClick handlers read it back from the clicked view. Follow and label
 * changes go out through ApiRequester, and the shown offer is updated in place.
 */
package com.wx.jyh.stone.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.media.UMImage;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.activity.AttentionStoneInfoActivity;
import com.wx.jyh.stone.activity.LoginActivity;
import com.wx.jyh.stone.activity.MainActivity;
import com.wx.jyh.stone.activity.MarkActivity;
import com.wx.jyh.stone.activity.OtherUserActivity;
import com.wx.jyh.stone.activity.StoneDetailActivity;
import com.wx.jyh.stone.activity.TagAttentionActivity;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.Discuss;
import com.wx.jyh.stone.model.LabelCategory;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.OfferImg;
import com.wx.jyh.stone.model.SmallCategory;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.StoneMarkPicAdapter;
import com.wx.jyh.stone.ui.widget.dialog.ShareDialog;
import com.wx.jyh.stone.ui.widget.dialog.StatusDialog;
import com.wx.xframework.base.BaseActivity;
import com.wx.xframework.base.ClientApplication;
import com.wx.xframework.bitmap.BitmapUtil;
import com.wx.xframework.bitmap.DateUtils;
import com.wx.xframework.bitmap.DensityUtils;
import com.wx.xframework.bitmap.HelperFactory;
import com.wx.xframework.bitmap.Logger;
import com.wx.xframework.views.dialog.AlertDialogHelper;

import java.util.ArrayList;
import java.util.Date;

public class StoneView extends RelativeLayout {

    @ViewInject(R.id.tv_tags)
    TextView tagsText;
    @ViewInject(R.id.tv_title)
    TextView titleText;
    @ViewInject(R.id.tv_gz)
    TextView attentionCountText;
    @ViewInject(R.id.bottom_bar)
    View bottomBar;
    @ViewInject(R.id.tv_attention)
    TextView attentionButton;
    @ViewInject(R.id.tv_comment)
    TextView commentButton;
    @ViewInject(R.id.tv_state)
    TextView stateText;
    @ViewInject(R.id.tv_mark)
    TextView markText;
    @ViewInject(R.id.tv_talk)
    TextView talkText;
    @ViewInject(R.id.iv_share)
    ImageView shareIcon;
    @ViewInject(R.id.ll_comment)
    View commentLayout;
    @ViewInject(R.id.tv_view_comment)
    TextView viewCommentText;
    @ViewInject(R.id.tv_comment_1)
    TextView commentText1;
    @ViewInject(R.id.tv_comment_2)
    TextView commentText2;
    @ViewInject(R.id.tv_comment_3)
    TextView commentText3;
    @ViewInject(R.id.tv_comment_4)
    TextView commentText4;
    @ViewInject(R.id.tv_comment_5)
    TextView commentText5;
    /**
     * These five slots show label icons in list order, filled by updateLabelIcons. The sixth and
     * later label IDs get no icon.
     */
    @ViewInject(R.id.status_1)
    ImageView statusIcon1;
    @ViewInject(R.id.status_2)
    ImageView statusIcon2;
    @ViewInject(R.id.status_3)
    ImageView statusIcon3;
    @ViewInject(R.id.status_4)
    ImageView statusIcon4;
    @ViewInject(R.id.status_5)
    ImageView statusIcon5;

    @ViewInject(R.id.rl_content)
    View contentLayout;

    /**
     * Raised by disablePicGallery and never reset by any method in this class.
     */
    boolean picGalleryDisabled;

    /**
     * 是否隐藏关注数
     */
    private boolean hideAttentionCount;

    /**
     * 是否隐藏底部菜单栏
     */
    private boolean hideBottomBar;

    /**
     * 是否隐藏评论栏
     */
    private boolean hideComments;

    /**
     * 是否隐藏用户信息栏
     */
    private boolean hideUserInfo;

    /**
     * 是否隐藏标题及标签
     */
    private boolean hideTitle;
    /**
     * Handed to every StoneMarkPicAdapter that setOffer builds. Changing it after setOffer does
     * not reach the adapter already in place.
     */
    private MarkLayout.OnMarkChangeListener markChangeListener;

    @ViewInject(R.id.rl_user_info)
    View userInfoLayout;
    @ViewInject(R.id.iv_head)
    ImageView headImage;
    @ViewInject(R.id.tv_nickname)
    TextView nicknameText;
    @ViewInject(R.id.iv_qi)
    ImageView qiIcon;
    @ViewInject(R.id.tv_subtitle)
    TextView subtitleText;
    @ViewInject(R.id.tv_region)
    TextView regionText;
    @ViewInject(R.id.tv_time)
    TextView timeText;
    @ViewInject(R.id.vp_pics)
    ViewPager picPager;
    @ViewInject(R.id.iv_sold)
    ImageView soldIcon;

    /**
     * Thumbnail strip. setImage shows it only when the offer has two or more images.
     */
    @ViewInject(R.id.ll_gallery)
    View galleryLayout;

    @ViewInject(R.id.iv_pic_1)
    ImageView picImage1;
    @ViewInject(R.id.iv_pic_2)
    ImageView picImage2;
    @ViewInject(R.id.iv_pic_3)
    ImageView picImage3;
    @ViewInject(R.id.iv_pic_4)
    ImageView picImage4;
    @ViewInject(R.id.iv_pic_5)
    ImageView picImage5;

    /**
     * One border per thumbnail. setImage and selectPic keep exactly one of them visible to mark
     * the selected picture.
     */
    @ViewInject(R.id.iv_pic_1_border)
    View picBorder1;
    @ViewInject(R.id.iv_pic_2_border)
    View picBorder2;
    @ViewInject(R.id.iv_pic_3_border)
    View picBorder3;
    @ViewInject(R.id.iv_pic_4_border)
    View picBorder4;
    @ViewInject(R.id.iv_pic_5_border)
    View picBorder5;

    @ViewInject(R.id.rl_pic_1)
    View picLayout1;
    @ViewInject(R.id.rl_pic_2)
    View picLayout2;
    @ViewInject(R.id.rl_pic_3)
    View picLayout3;
    @ViewInject(R.id.rl_pic_4)
    View picLayout4;
    @ViewInject(R.id.rl_pic_5)
    View picLayout5;
    /**
     * Built lazily on the first selectPic call and reused after that, in the same order as the
     * thumbnail tags 0 to 4.
     */
    View[] picBorders;

    /**
     * One error listener shared by the follow, unfollow, sold and label-update requests.
     */
    Response.ErrorListener errorListener = new StoneViewErrorListener(this);

    /**
     * Null until setOffer receives a non-null offer. onInfoClick does nothing while it is null.
     */
    private String offerId = null;

    /**
     * Receives the responses to both the follow and the unfollow requests sent by
     * onAttentionClick.
     */
    Response.Listener<String> responseListener = new StoneAttentionResponseListener(this);

    private View.OnClickListener picClickListener = new StonePicClickListener(this);
    BaseActivity baseActivity;

    /**
     * May stay null. onCommentClick then does nothing for a logged-in user.
     */
    OnCommentClickListener commentClickListener;

    /**
     * Every constructor sets baseActivity in initView, so the context must be a BaseActivity.
     */
    public StoneView(Context context) {
        super(context);
        // Inflation and injection must run before any setter, because every view field comes from
        // it.
        initView();
    }

    public StoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Only sets the flag. This class does not read it again.
     */
    public void disablePicGallery() {
        picGalleryDisabled = true;
    }

    private void initView() {
        // This cast throws ClassCastException when the view is created with any other kind of
        // context.
        baseActivity = (BaseActivity) getContext();
        // Passing this as the root attaches the layout as a child of this RelativeLayout. The
        // returned view is this layout, which is what inject then scans.
        View view = View.inflate(getContext(), R.layout.activity_stone_list_item, this);
        ViewUtils.inject(this, view);

    }

    /**
     * 隐藏关注数
     */
    public void hideAttentionCountView() {
        // Takes effect on the next setOffer call and holds on follow taps. No method in this class
        // clears the flag again.
        hideAttentionCount = true;
    }

    /**
     * 隐藏底部的菜单栏
     */
    public void hideBottomBarView() {
        // setOffer applies this near its end, and no other code in this class changes the bottom
        // bar's visibility.
        hideBottomBar = true;
    }

    /**
     * 隐藏底部的评论列表栏
     */
    public void hideCommentsView() {
        // setComments still fills the comment rows; setOffer hides the whole layout afterwards.
        hideComments = true;
    }

    /**
     * 隐藏顶部的用户信息栏
     */
    public void hideUserInfoView() {
        // The header is still filled with the user's data, only hidden.
        hideUserInfo = true;
    }

    /**
     * 隐藏顶部的标题及标签
     */
    public void hideTitleView() {
        // Overrides the visibility that setOffer chose for the tag and content text from the
        // offer's fields.
        hideTitle = true;
    }

    public void setOnMarkChangeListener(MarkLayout.OnMarkChangeListener markChangeListener) {
        this.markChangeListener = markChangeListener;
    }

    /**
     * A null offer leaves every view and offerId as they were.
     */
    public void setOffer(Offer offer) {

        if (offer != null) {

            offerId = offer.offerId;

            // set click tags
            commentButton.setTag(offer);
            // The click handlers read the offer back from these tags. A tap on one of these views
            // before the first setOffer finds no offer.
            viewCommentText.setTag(offer);
            attentionButton.setTag(offer);
            markText.setTag(offer);
            talkText.setTag(offer);
            stateText.setTag(offer);
            tagsText.setTag(offer);

            // update status icons
            ArrayList<Integer> labelIDs = offer.getOfferLabelIDs();
            // Label icons come from the offer's label ID list, resolved through DataManager's
            // label categories.
            updateLabelIcons(labelIDs);

            shareIcon.setTag(offer);

            // A new adapter is built on every call, so it always starts at page 0. setImage relies
            // on that when it selects the first thumbnail border.
            picPager.setAdapter(new StoneMarkPicAdapter((BaseActivity) this.getContext(), picClickListener, offer, false, markChangeListener));

            ImageLoader.getInstance().displayImage(offer.getUserPhoto(), headImage, Config.getAvatarDisplayOptions());

            // Stored as a String so that onUserClick can compare it with the current user ID and
            // pass it to OtherUserActivity.
            headImage.setTag("" + offer.user.userId);

            nicknameText.setText(offer.user.userNickname);

            regionText.setText(offer.offerProvince);

            subtitleText.setText(offer.user.userCoName);

            // offerCreateTime.time is taken as epoch milliseconds for java.util.Date.
            timeText.setText(DateUtils.formatDate(new Date(offer.offerCreateTime.time)));

            // offerOff equal to 1 is the sold state. onLabelClick passes the same test to
            // StatusDialog.
            if (1 == offer.offerOff) {
                soldIcon.setVisibility(VISIBLE);
            } else {
                soldIcon.setVisibility(GONE);
            }

            if (offer.smallCategory != null) {
                tagsText.setVisibility(VISIBLE);
                // For small category X under big category Y this shows "#X [Y]". bigCategory must
                // be non-null whenever smallCategory is.
                tagsText.setText(new StringBuilder().append("#").append(offer.smallCategory.smallCategoryName).append(" [").append(offer.bigCategory.bigCategoryName)
                        .append("]"));
            } else {
                tagsText.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(offer.offerContent)) {
                titleText.setVisibility(VISIBLE);
                titleText.setText(offer.offerContent);
            } else {
                titleText.setVisibility(GONE);
            }

            // Runs after the title visibility is chosen. An offer without images therefore ends
            // with a hidden title even when it has content.
            setImage(offer);

            setAttention(offer);

            // setComments needs a non-null list, and only a non-empty one is worth showing.
            if (offer.discussList != null && offer.discussList.size() > 0) {
                commentLayout.setVisibility(VISIBLE);
                setComments(offer);
            } else {
                commentLayout.setVisibility(GONE);
            }

            // A userAuthor of "1" shows the qi icon; any other value, null included, hides it.
            if ("1".equals(offer.userAuthor)) {
                qiIcon.setVisibility(VISIBLE);
            } else {
                qiIcon.setVisibility(GONE);
            }

            // On the user's own offer, the mark and state buttons replace follow and chat.
            // Logged-out users see the same buttons as for another user's offer.
            if (DataManager.getInstance().isLoggedIn()) {
                // offer published by the logged-in user
                if (offer.userId == DataManager.getInstance().getUserId()) {
                    attentionButton.setVisibility(GONE);
                    talkText.setVisibility(GONE);
                    markText.setVisibility(VISIBLE);
                    stateText.setVisibility(VISIBLE);
                } else {
                    attentionButton.setVisibility(VISIBLE);
                    talkText.setVisibility(VISIBLE);
                    markText.setVisibility(GONE);
                    stateText.setVisibility(GONE);
                }
            } else {
                attentionButton.setVisibility(VISIBLE);
                talkText.setVisibility(VISIBLE);
                markText.setVisibility(GONE);
                stateText.setVisibility(GONE);
            }

            // With interest 1 the button reads "取消" (cancel), otherwise "关注" (follow).
            if (1 == offer.interest) {
                attentionButton.setText("取消");
            } else {
                attentionButton.setText("关注");
            }

            // The thumbnails share one listener. Each image's Integer tag, set below, tells it
            // which picture was tapped.
            picImage1.setOnClickListener(picTabClickListener);
            picImage2.setOnClickListener(picTabClickListener);
            picImage3.setOnClickListener(picTabClickListener);
            picImage4.setOnClickListener(picTabClickListener);
            picImage5.setOnClickListener(picTabClickListener);

            // thumbnail index, read by selectPic
            picImage1.setTag(0);
            picImage2.setTag(1);
            picImage3.setTag(2);
            picImage4.setTag(3);
            picImage5.setTag(4);


            // These are applied last so that they override every visibility set earlier in this
            // method.
            if (hideBottomBar) {
                bottomBar.setVisibility(GONE);
            }
            if (hideComments) {
                commentLayout.setVisibility(GONE);
            }
            if (hideAttentionCount) {
                attentionCountText.setVisibility(GONE);
            }
            if (hideUserInfo) {
                userInfoLayout.setVisibility(GONE);
            }
            if (hideTitle) {
                titleText.setVisibility(GONE);
                tagsText.setVisibility(GONE);
            }


        }

    }

    @OnClick(R.id.tv_detail)
    public void onInfoClick(View v){
        // Starts AttentionStoneInfoActivity with the last offer ID under the "attentionofferid"
        // extra.
        if(offerId!=null){
            getContext().startActivity(
                    new Intent(getContext(),AttentionStoneInfoActivity.class).putExtra("attentionofferid",offerId));
        }
    }

    @OnClick(R.id.iv_head)
    public void onUserClick(View v){

        // The tag is the String set by setOffer. A tap before setOffer has no tag and throws
        // NullPointerException here.
        String userId = v.getTag().toString();

        // For the user's own avatar, this broadcasts MainActivity.ACTION_SHOW_HOME with select
        // index 4 and closes the current screen, unless that screen is MainActivity itself. Any
        // other user opens OtherUserActivity.
        if (DataManager.getInstance().isCurrentUserId(userId)) {
            ClientApplication.getInstance()
                    .sendBroadcast(new Intent(MainActivity.ACTION_SHOW_HOME).putExtra(MainActivity.EXTRA_SELECT_INDEX, 4));
            // close this activity
            if (!(getContext() instanceof MainActivity)) {
                ((Activity) getContext()).finish();
            }
        } else {
            getContext().startActivity(new Intent(getContext(), OtherUserActivity.class).putExtra(OtherUserActivity.EXTRA_USER_ID, v.getTag().toString()));
        }

    }

    @OnClick(R.id.tv_tags)
    public void onTagClick(View v) {
        // setOffer hides the tag text when smallCategory is null. If it is null here anyway, Gson
        // serializes it as the string "null".
        SmallCategory smallCategory = ((Offer) v.getTag()).smallCategory;

        getContext().startActivity(new Intent(getContext(), TagAttentionActivity.class).putExtra("extra_small_category", new Gson().toJson(smallCategory)));

    }

    private void setAttention(Offer offer) {
        // A count of 0 or less, or hideAttentionCountView, hides the text. After an unfollow drops
        // the count to 0, the line disappears.
        if (offer.interestCount > 0 && !hideAttentionCount) {
            attentionCountText.setVisibility(VISIBLE);
            // The count is passed to the stone_attention_number format string as text.
            attentionCountText
                    .setText(getResources().getString(R.string.stone_attention_number, "" + offer.interestCount));
        } else {
            attentionCountText.setVisibility(GONE);
        }
    }

    final void selectPic(View v) {

        // The tag must be an Integer from 0 to 4, as setOffer assigns to the thumbnails. Index 2,
        // for example, moves the pager to page 2 and shows only the third border.
        int index = (Integer) v.getTag();
        if (picBorders == null) {
            picBorders = new View[]{picBorder1, picBorder2, picBorder3, picBorder4, picBorder5};
        }
        picPager.setCurrentItem(index);
        for (int i = 0; i < picBorders.length; i++) {
            if (i != index) {
                picBorders[i].setVisibility(INVISIBLE);
            } else {
                picBorders[i].setVisibility(VISIBLE);
            }
        }

    }

    @OnClick(R.id.iv_share)
    public void onShareClick(View v) {

        // Logged-out users are sent to LoginActivity instead of seeing the share dialog.
        if (DataManager.getInstance().isLoggedIn()) {
            Offer offer = (Offer) v.getTag();
            ShareDialog shareDialog = new ShareDialog((Activity) v.getContext(), offer.offerId);
            String userTitle;
            // The share title names the company when userCoName is non-empty and the nickname
            // otherwise.
            if (offer.user.userCoName != null && offer.user.userCoName.length() > 0) {
                userTitle = offer.user.userCoName;
            } else {
                userTitle = offer.user.userNickname;
            }
            // An offer without a small category is named by the word 石材.
            String title = "你还在四处寻找“" + (offer.smallCategory != null ? offer.smallCategory.smallCategoryName : "石材") + "”吗？快到“" + userTitle + "”这里来看看。";
            // The share link is built from the offer ID.
            shareDialog.setTargetUrl("http://www.app-share.example/store/console/share/gateway.do?t=1&v=" + offer.offerId);
            shareDialog.setTitle(title);
            shareDialog.getSocialService().setShareImage(new UMImage((Activity) v.getContext(), offer.user.getUserPhoto(70)));
            shareDialog.getSocialService().setShareContent("买石材 上多石汇");
            shareDialog.showShareDialog();
        } else {
            v.getContext().startActivity(new Intent(v.getContext(), LoginActivity.class));
        }

    }

    @OnClick(R.id.tv_attention)
    public void onAttentionClick(View v) {

        // Read before the login check, so a logged-out tap still needs a tagged view.
        Offer offer = (Offer) v.getTag();

        if (DataManager.getInstance().isLoggedIn()) {

            // The update is optimistic. The state flips and the count moves before the request is
            // sent, and setAttention shows the new count at once. Example: interest 1 with count 3
            // becomes interest 0 with count 2, and the cancel request is sent. The button label is
            // not changed here.
            if (1 == offer.interest) {
                offer.interest = 0;
                offer.interestCount--;
                ApiRequester.cancelInterestInOfferByUserId("StoneView", offer.offerId, 0, 1, responseListener, errorListener);
            } else {
                offer.interest = 1;
                offer.interestCount++;
                ApiRequester.interestInOffer("StoneView", offer.offerId, 0, 1, responseListener, errorListener);
            }

            setAttention(offer);

        } else {
            v.getContext().startActivity(new Intent(v.getContext(), LoginActivity.class));
        }

    }

    @OnClick(R.id.tv_talk)
    public void onChatClick(final View v) {
        if (DataManager.getInstance().isLoggedIn()) {

            // "Yes" passes this view and the tapped view to StoneChatPicDialogListener, "No" to
            // StoneChatDialogListener.
            new AlertDialogHelper.AlertDialogBuilder(getContext())
                    .setMessage("聊天是否带供求截图?")
                    .setPositiveButton(R.string.yes, new StoneChatPicDialogListener(this, v))
                    .setNegativeButton(R.string.no, new StoneChatDialogListener(this, v))
                    .create().show();

        } else {
            v.getContext().startActivity(new Intent(v.getContext(), LoginActivity.class));
        }
    }

    /**
     * Saves a snapshot of the view as a jpg in the cache directory.
     *
     * @return the file path, or null if nothing was saved
     */
    final String saveViewAsImage(View v) {
        Bitmap bitmap = null;

        String filePath = null;
        // The drawing cache has to be on for getDrawingCache to return a bitmap. The finally block
        // turns it off again on every path.
        v.setDrawingCacheEnabled(true);
        try {
            if (v.getDrawingCache() != null) {
                // A copy is taken so that the cache can be destroyed in finally while the copy is
                // written. Only the copy is recycled.
                bitmap = Bitmap.createBitmap(v.getDrawingCache());
            } else {
                return filePath;
            }
            // The name carries the current time in milliseconds, so two saves in the same
            // millisecond write to the same file.
            filePath = Config.cacheDir + "/chatWitPic" + System.currentTimeMillis() + ".jpg";
            // Saved at quality 100. A false result makes the method return null.
            boolean result = BitmapUtil.saveBitmap(bitmap, filePath, 100);
            if (result) {
                log.debug("save bitmap success!!!");
            } else {
                filePath = null;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            filePath = null;
        } finally {
            v.setDrawingCacheEnabled(false);
            v.destroyDrawingCache();
            BitmapUtil.recycle(bitmap);
        }
        return filePath;
    }

    @OnClick(R.id.tv_comment)
    public void onCommentClick(View v) {
        // Logged-in users are passed to the host's OnCommentClickListener.onOfferClick; logged-out
        // users go to LoginActivity.
        if (DataManager.getInstance().isLoggedIn()) {
            if (commentClickListener != null) {
                commentClickListener.onOfferClick((Offer) v.getTag());
            }
        } else {
            v.getContext().startActivity(new Intent(v.getContext(), LoginActivity.class));
        }
    }

    @OnClick(R.id.tv_mark)
    public void onMarkClick(View v) {
        Offer offer = (Offer) v.getTag();
        if (DataManager.getInstance().isLoggedIn()) {
            // The whole offer goes to MarkActivity as JSON, with extra_update set to true.
            v.getContext().startActivity(
                    new Intent(v.getContext(), MarkActivity.class)
                            .putExtra("extra_offer_all", new Gson().toJson(offer))
                            .putExtra("extra_update", true));
        } else {
            v.getContext().startActivity(new Intent(v.getContext(), LoginActivity.class));
        }
    }

    @OnClick(R.id.tv_state)
    public void onLabelClick(View v) {

        // No login check is made here. setOffer shows this button only on the logged-in user's own
        // offer.
        Offer offer = (Offer) v.getTag();
        StatusDialog dialog = new StatusDialog();
        // The dialog is seeded with the offer's current label IDs and its sold state, and
        // StatusConfirmListener submits the result.
        dialog.showStatusDialog(getContext(), new StatusConfirmListener(offer), true, offer.getOfferLabelIDs(), offer.offerOff == 1);

    }

    /*
     * 状态对话框的点击监听器, 提交标签更新.
     */
    class StatusConfirmListener implements OnClickListener {

        /**
         * Keeps a reference to the enclosing view; the response listeners built in onClick receive
         * this listener.
         */
        final StoneView view = StoneView.this;

        Offer offer;

        public StatusConfirmListener(Offer offer) {
            this.offer = offer;
        }

        @Override
        public void onClick(View v) {
            // The tag holds the label IDs picked in the dialog. A click without a tag sends
            // nothing.
            if (v.getTag() != null) {
                ArrayList<Integer> labelIDS = (ArrayList<Integer>) v.getTag();
                log.debug("labelIDS=" + labelIDS);
                // label 0 marks the offer as sold
                if (labelIDS != null && labelIDS.size() > 0 && labelIDS.contains(StatusDialog.LABEL_SOLD)) {
                    // The cast to Object selects remove(Object), which removes the value
                    // LABEL_SOLD. remove(int) would remove by position. With a picked list of
                    // LABEL_SOLD, a and b, the sold request goes out and the list becomes a and b.
                    labelIDS.remove((Object) StatusDialog.LABEL_SOLD);
                    ApiRequester.markOfferSold("soldOffer", offer.offerId, new StoneSoldResponseListener(this), errorListener);
                }
                // Sent for every tagged click, even when the list is empty after the sold label
                // was removed.
                ApiRequester.updateOfferLabel("updateLabel", offer.offerId, labelIDS, new LabelSortResponseListener(this, labelIDS), errorListener);
            }
        }
    }

    private void updateLabelIcons(ArrayList<Integer> labelIds) {
        log.debug("updateLabelIcon labelIDs=" + labelIds);

        ImageView[] iconViews = new ImageView[]{statusIcon1, statusIcon2, statusIcon3, statusIcon4, statusIcon5};

        for (int i = 0; i < iconViews.length; i++) {

            // Slot i shows the i-th ID. An ID with no matching label hides its own slot without
            // shifting the later ones. Example: IDs 7, 99, 3 with 99 unknown show slots 1 and 3
            // and hide 2, 4 and 5.
            if (labelIds != null && labelIds.size() > 0 && labelIds.size() > i) {
                LabelCategory.label label = findLabel(labelIds.get(i));
                log.debug("label=" + label);

                if (label != null) {
                    iconViews[i].setVisibility(VISIBLE);
                    // The icon URL is a fixed base plus the label's labelUrlMin.
                    String url = "http://label-images.example/" + label.labelUrlMin;
                    ImageLoader.getInstance().displayImage(url, iconViews[i]);
                } else {
                    iconViews[i].setVisibility(GONE);
                }
            } else {
                iconViews[i].setVisibility(GONE);
            }
        }
    }

    private LabelCategory.label findLabel(int labelID) {

        // Searches every category in order and returns the first label whose labelId matches.
        // Categories without a label list are skipped, and null means no match.
        ArrayList<LabelCategory> labelCategories = DataManager.getInstance().getLabelCategories();

        for (LabelCategory category : labelCategories) {
            if (null == category.labelList) {
                continue;
            }

            for (LabelCategory.label label : category.labelList) {
                if (labelID == label.labelId) {
                    return label;
                }
            }
        }

        return null;
    }

    @OnClick(R.id.tv_view_comment)
    public void onDetailClick(View v) {
        // Logged-in users get StoneDetailActivity with the tagged offer serialized to JSON.
        if (DataManager.getInstance().isLoggedIn()) {

            v.getContext().startActivity(
                    new Intent(v.getContext(), StoneDetailActivity.class).putExtra(StoneDetailActivity.EXTRA_STONE_INFO, new Gson().toJson(v.getTag())));

        } else {
            v.getContext().startActivity(new Intent(v.getContext(), LoginActivity.class));
        }
    }

    /**
     * The pager adapter must already be a StoneMarkPicAdapter, which setOffer guarantees. With
     * exactly one image, the thumbnail strip is hidden and only the pager shows.
     */
    public void setImage(Offer offer) {

        ArrayList<OfferImg> imgList = offer.offerImgList;

        if (imgList != null && imgList.size() > 0) {
            ((StoneMarkPicAdapter) picPager.getAdapter()).hidePlaceholder();
            // Exactly one image leaves only the pager visible; the thumbnail strip is for two to
            // five images.
            if (imgList.size() <= 1) {
                galleryLayout.setVisibility(GONE);
            } else {
                galleryLayout.setVisibility(VISIBLE);
                // has picture
                ImageView[] imageViews = new ImageView[]{picImage1, picImage2, picImage3, picImage4, picImage5};
                View[] layoutViews = new View[]{picLayout1, picLayout2, picLayout3, picLayout4, picLayout5};
                int size = imgList.size();
                // Each thumbnail slot 0 to 4 shows its image when one exists and is hidden
                // otherwise. Images after the fifth get no thumbnail.
                for (int k = 0; k < imageViews.length; k++) {
                    if (k < size) {
                        layoutViews[k].setVisibility(VISIBLE);
                        OfferImg img = imgList.get(k);
                        ImageLoader.getInstance().displayImage(
                                img.isLocal ? "file://" + img.localUrl : img.getImageUrl(DensityUtils.getScaledWidth(getContext(),ClientApplication.getInstance().getScreenWidth())),
                                imageViews[k], Config.getImageDefaultOptions());
                    } else {
                        layoutViews[k].setVisibility(GONE);
                    }
                }
                // A page-change listener is added to the pager on each call that takes this
                // branch.
                picPager.addOnPageChangeListener(new StoneViewPageListener(this));

                // The border resets to the first thumbnail to match the new adapter, which starts
                // on page 0.
                picBorder1.setVisibility(VISIBLE);
                picBorder2.setVisibility(INVISIBLE);
                picBorder3.setVisibility(INVISIBLE);
                picBorder4.setVisibility(INVISIBLE);
                picBorder5.setVisibility(INVISIBLE);

            }
        } else {
            // Without images, the strip and the title are hidden and the adapter shows its
            // placeholder page.
            galleryLayout.setVisibility(GONE);
            // no picture
            titleText.setVisibility(GONE);

            ((StoneMarkPicAdapter) picPager.getAdapter()).showPlaceholder();
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener exists before setOffer
     * hands it to the thumbnails.
     */
    public View.OnClickListener picTabClickListener = new PicTabClickListener(this);

    /**
     * The row click listener reads the commenter and the offer from the keyed tags that
     * setComments sets.
     */
    public View.OnClickListener commentReplyClickListener = new StoneCommentClickListener(this);

    /**
     * discussList must be non-null. The header shows discussCount, which can be larger than the
     * five rows shown.
     */
    public void setComments(Offer offer) {

        ArrayList<Discuss> discussList = offer.discussList;
        int discussSize = discussList.size();

        // show comment count
        viewCommentText.setText(viewCommentText.getResources().getString(R.string.stone_comment_number, "" + offer.discussCount));

        TextView[] commentViews = new TextView[]{commentText1, commentText2, commentText3, commentText4, commentText5};

        // Shows at most five comments; rows past the list size are hidden.
        for (int i = 0; i < 5; i++) {
            if (i < discussSize) {
                Discuss discuss = discussList.get(i);
                commentViews[i].setVisibility(VISIBLE);

                SpannableString ss;

                if (discuss.ansUser != null) {
                    // Example: nicknames "A" and "B" with text "hi" give "A 回复 B:hi". The first
                    // span colours 0 to 1 ("A"), the second 5 to 7 ("B:").
                    ss = new SpannableString(discuss.disUser.userNickname + " 回复 " + discuss.ansUser.userNickname + ":" + discuss.discussDetail);

                    int nick1Lenth = discuss.disUser.userNickname.length();
                    int nick2Lenth = discuss.ansUser.userNickname.length();

                    // color both nicknames; 4 is the length of " 回复 ", +1 covers the ':'
                    ss.setSpan(new ForegroundColorSpan(viewCommentText.getResources().getColor(R.color.color_4c4c4c)), 0, nick1Lenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(viewCommentText.getResources().getColor(R.color.color_4c4c4c)), nick1Lenth + 4, nick1Lenth + 4 + nick2Lenth + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    // Example: nickname "A" with text "hi" gives "A:hi", and the span colours 0 to
                    // 2, which is "A:".
                    ss = new SpannableString(discuss.disUser.userNickname + ":" + discuss.discussDetail);

                    int nick1Lenth = discuss.disUser.userNickname.length();

                    ss.setSpan(new ForegroundColorSpan(viewCommentText.getResources().getColor(R.color.color_4c4c4c)), 0, nick1Lenth + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                commentViews[i].setText(ss);

                // The resource IDs serve only as unique tag keys. commentReplyClickListener reads the
                // commenter and the offer from them.
                commentViews[i].setTag(R.id.tv_view_comment, discuss.disUser);
                commentViews[i].setTag(R.id.tv_comment, offer);

                commentViews[i].setOnClickListener(commentReplyClickListener);

            } else {
                commentViews[i].setVisibility(GONE);
            }
        }

    }

    /**
     * May be set at any time. onCommentClick reads the current listener on each tap.
     */
    public void setOnCommentClickListener(OnCommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;

    }

    /**
     * onCommentClick calls onOfferClick with the offer tagged on the comment button.
     */
    public interface OnCommentClickListener {
        public void onOfferUserClick(Offer offer, User user);

        public void onOfferClick(Offer offer);
    }

    /**
     * Shared logger for the debug lines in this class and its inner listener.
     */
    protected static final Logger log = HelperFactory.getLogger();
}
