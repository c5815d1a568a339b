/*
 * Profile page of another user: a header with avatar, location, post counts and follow and
 * add-friend controls sits above a pull-to-refresh list of that user's offers, with a comment bar
 * below. setupViews reads the user id and starts the first load; loadOffers asks for one page of
 * the user's home page, and its response listener is built with this activity. setUserValue fills
 * the header and appends the offers, clearing them on page 1. The follow state lives as a tag on
 * attentionAllLayout and is switched by setOperation. The comment bar's tags carry the target
 * offer and reply receiver from onOfferUserClick to clickCommentCommit.
 */
package com.wx.jyh.stone.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.Permission;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.OfferAdapter;
import com.wx.jyh.stone.ui.widget.StoneView;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.bitmap.DensityUtils;
import com.wx.xframework.bitmap.KeyboardUtils;
import com.wx.xframework.bitmap.PrefsUtil;
import com.wx.xframework.views.widget.TitleView;

import java.util.ArrayList;

// 联系人资料页面
public class OtherUserActivity extends BaseTitleActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, StoneView.OnCommentClickListener {

    /**
     * Used both to read this screen's user id and as the key when passing it on to
     * PermissionActivity and AttentionMeActivity.
     */
    public static final String EXTRA_USER_ID = "extra_user_id";

    @ViewInject(R.id.iv_emoji)
    private ImageView emojiButton;

    @ViewInject(R.id.btn_add_to_contact)
    private Button addToContactButton;

    @ViewInject(R.id.rl_comment_bar)
    View commentBar;

    @ViewInject(R.id.et_comment_content)
    EditText commentInput;

    /**
     * onRightClick, clickIvHead and clickBtnAddToContact do nothing while this is null.
     */
    User user;
    OfferAdapter offerAdapter;

    @ViewInject(R.id.ll_stones)
    PullToRefreshListView offerList;

    @ViewInject(R.id.iv_head)
    private ImageView headImage;

    @ViewInject(R.id.tv_addr)
    private TextView addrText;

    @ViewInject(R.id.iv_sex)
    private ImageView sexImage;

    @ViewInject(R.id.iv_xin)
    private ImageView xinImage;

    @ViewInject(R.id.tv_addr_detail)
    private TextView addrDetailText;

    /** 发布的供求、标签、兴趣、关注 **/
    @ViewInject(R.id.tv_offer_num)
    private TextView offerCountText;
    @ViewInject(R.id.tv_tags_num)
    private TextView tagCountText;
    @ViewInject(R.id.tv_interest_num)
    private TextView interestCountText;
    @ViewInject(R.id.tv_attention_num)
    private TextView attentionCountText;

    /** 好友 **/
    @ViewInject(R.id.ll_friends)
    LinearLayout friendsLayout;

    /** 关注 **/
    @ViewInject(R.id.ll_attention_all)
    private LinearLayout attentionAllLayout;

    @ViewInject(R.id.ll_attention)
    private LinearLayout attentionLayout;

    @ViewInject(R.id.ll_attention_cancel)
    private LinearLayout attentionCancelLayout;


    /**
     * Kept as a string from the intent; setupViews also parses it as an integer.
     */
    String userId;

    private ArrayList<Offer> offers = new ArrayList<Offer>();

    Response.ErrorListener errorListener = new OtherUserErrorListener(this);

    Response.Listener<String> cancelAttentionListener = new UnfollowResponseListener(this);

    Response.Listener<String> attentionListener = new FollowResponseListener(this);

    Response.Listener<String> addContactListener = new OtherUserAddContactResponseListener(this);

    /**
     * Page sent by loadOffers; setUserValue clears the offers only when it is 1.
     */
    int page = 1;

    Response.Listener<String> offersListener = new OtherUserInfoResponseListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_user);

        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offerList.getRefreshableView().setSelection(0);
            }
        });
        // Registered for the whole activity lifetime and unregistered in onDestroy; without the
        // matching unregister the receiver would outlive the activity.
        registerReceiver(updateReceiver, new IntentFilter(PermissionActivity.ACTION_UPDATE_OTHER_USER));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    protected void setupViews(View contentView) {

        // Read before the first load is scheduled, since loadOffers sends it.
        userId = this.getIntent().getStringExtra(EXTRA_USER_ID);

        ViewUtils.inject(this, contentView);
        setRightDrawable(R.mipmap.yhzx_permission);

        View headerView = View.inflate(this, R.layout.other_personal_title, null);
        // The header is inflated separately, so it is injected on its own to bind its fields and
        // click handlers; it is added before the adapter is set.
        ViewUtils.inject(this, headerView);
        ListView listView = offerList.getRefreshableView();
        listView.addHeaderView(headerView);

        offerAdapter = new OfferAdapter(this, R.layout.view_stone, this.offers);
        offerAdapter.setCommentClickListener(this);
        offerList.setAdapter(offerAdapter);
        offerList.setOnRefreshListener(this);
        // After 100 ms the list enters the refreshing state, which runs onPullDownToRefresh and
        // loads page 1.
        offerList.postDelayed(new Runnable() {
            @Override
            public void run() {
                offerList.setRefreshing();
            }
        }, 100);

        boolean isAdded = PrefsUtil.getBoolean(this, userId + "");
        DataManager manager = DataManager.getInstance();
        // The id must be a decimal integer string; a null or non-numeric extra makes
        // Integer.valueOf throw NumberFormatException.
        if (manager.isFriend(Integer.valueOf(userId))) {
            this.addToContactButton.setVisibility(View.GONE);
        } else {
            // Not yet a friend but flagged as already requested: the button stays visible with the
            // waiting label.
            if (isAdded) {
                addToContactButton.setText("等待验证");
            }
        }
    }

    void setUserValue(User user) {

        setTitle(user.userNickname);
        // Asks for a photo sized to 70 dp in pixels on this screen.
        ImageLoader.getInstance().displayImage(user.getUserPhoto(DensityUtils.dip2px(this, 70.0F)),
                headImage, Config.getAvatarDisplayOptions());
        this.addrText.setText(user.userProvince + " " + user.userCity);
        // userSex 1 shows the male icon; any other value shows the other icon.
        this.sexImage.setImageResource( user.userSex == 1 ? R.mipmap.male : R.mipmap.woman);
        this.addrDetailText.setText(user.userCoName);
        if(user.userAuthor == 1){
            this.xinImage.setVisibility(View.VISIBLE);
        }else{
            this.xinImage.setVisibility(View.GONE);
        }
        // 发布的供求、标签、兴趣、关注
        this.offerCountText.setText(user.postOfferCount + "");
        this.tagCountText.setText(user.postSmallCategoryCount + "");
        this.interestCountText.setText(user.interestSmallCategoryCount+ "");
        this.attentionCountText.setText(user.interestUserCount+ "");
        
        // Pull-down sets page 1, so the list is replaced; a pull-up to page 2 appends to what is
        // already shown.
        if (this.page == 1) {
            this.offers.clear();
        }
      
        this.offers.addAll(user.offerList);
        // Hands the same offers list back to the adapter so the new rows appear.
        offerAdapter.setItems(this.offers);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.page = 1;
        this.loadOffers();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.page += 1;
        this.loadOffers();
    }

    final void loadOffers() {
        this.showProcessDialg();
        // Sends the current page; the result goes to offersListener and failures to errorListener.
        ApiRequester.viewUserHomePage(this.TAG, this.userId, this.page, this.offersListener, this.errorListener);
    }

    @Override
    protected void onRightClick(View v) {
        if (user != null) {
            boolean isAllow = false;
            boolean isDoNotLook = false;
            // Scans all permissions: type 1 sets isDoNotLook and type 2 sets isAllow, and both can
            // end up true; the results go to PermissionActivity as extras.
            for (int i = 0; i < user.vpList.size(); i++) {
                Permission permission = user.vpList.get(i);
                if (permission.viewPermissionType == 1) {
                    isDoNotLook = true;
                }
                if (permission.viewPermissionType == 2) {
                    isAllow = true;
                }
            }
            startActivity(new Intent(this, PermissionActivity.class)
                    .putExtra(EXTRA_USER_ID, userId)
                    .putExtra(PermissionActivity.EXTRA_ALLOW_OTHER, isAllow)
                    .putExtra(PermissionActivity.EXTRA_DONT_LOOK, isDoNotLook));
        }
    }

    // 点击头像
    @OnClick(R.id.iv_head)
    public void clickIvHead(View view) {
        if (user == null) {
            return;
        }
        // One-element URL list for the gallery, opened at position 0 with download enabled.
        CharSequence[] urls = {"http://cdn.example/" + user.userPhoto};
        startActivity(new Intent(this, GalleryActivity.class)
                .putExtra(GalleryActivity.EXTRA_POSITION, 0)
                .putExtra(GalleryActivity.EXTRA_URLS, urls)
                .putExtra(GalleryActivity.EXTRA_NEED_DOWNLOAD, true));
    }

    @OnClick(R.id.ll_deploy_needs)
    public void clickDeployNeeds(View view) {

    }

    @OnClick(R.id.ll_deploy_tags)
    public void clickDeployTags(View view) {
        // Opens the tag list for this user; MyTagsActivity picks its title by comparing the id
        // with the signed-in user.
        startActivity(new Intent(this, MyTagsActivity.class)
                .putExtra(MyTagsActivity.EXTRA_USER_ID, userId));
    }

    @OnClick(R.id.ll_attention_tags)
    public void clickAttentionTags(View view) {
        startActivity(new Intent(this, OtherAttentionTagsActivity.class)
                .putExtra(OtherAttentionTagsActivity.EXTRA_USER_ID, userId));
    }
    
    @OnClick(R.id.ll_attention_user)
    public void clickAttentionUser(View view) { 
        // The extra key has the same value as AttentionMeActivity would read only if it uses
        // "extra_user_id"; here it is this class's key.
        startActivity(new Intent(this, AttentionMeActivity.class)
                .putExtra(EXTRA_USER_ID, userId));
    }

    @OnClick(R.id.btn_add_to_contact)
    public void clickBtnAddToContact(View view) {
        // Sends the request only when the profile is loaded, the user is not a friend and the
        // stored flag for this id is not set.
        if (this.user != null) {
            boolean isAdded = PrefsUtil.getBoolean(this, userId + "");
            DataManager manager = DataManager.getInstance();
            if (!manager.isFriend(this.user.userId)) {
                if (!isAdded) {
                    ApiRequester.addFriend(TAG, userId, addContactListener, errorListener);//addContactListener为成功的回调;errorListener为失败的回调
                }
            }
        }
    }

    @OnClick(R.id.ll_messages)
    public void clickMessage(View view) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    @OnClick(R.id.ll_attention_all)
    public void clickAttention(View view) {
        // The tag under tv_attention holds 1 or 0 through setOperation once the user's data has
        // arrived; until then the follow state is unknown and a tap does nothing.
        Object tag = attentionAllLayout.getTag(R.id.tv_attention);
        if (tag == null) {
            return;
        }
        // The tag is always an Integer, stored by setOperation.
        int state = (Integer) tag;
        boolean isAtt = (1 == state);
        // Defaults to following; switched to 0 when already following.
        int toState = 1; // 关注
        if(isAtt){
            //取消关注
            toState = 0;
            ApiRequester.cancelInterestInOfferByUserId(TAG, userId, 0, 2, cancelAttentionListener, errorListener);
        }else{
            //添加关注
            ApiRequester.interestInOffer(TAG, userId, 1, 2, attentionListener, errorListener);
        }
        // The layout switches at once, before the request's response arrives.
        setOperation(toState);
    }
    
    void setOperation(int toState){
        /*关注布局 切换*/
        this.attentionAllLayout.setTag(R.id.tv_attention, toState);
        if(1 == toState){
            this.attentionCancelLayout.setVisibility(View.VISIBLE);
            this.attentionLayout.setVisibility(View.GONE);
        }else{
            this.attentionLayout.setVisibility(View.VISIBLE);
            this.attentionCancelLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ll_comment_commit)
    public void clickCommentCommit(View view) {
        String content = this.commentInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            this.showToast("评论不能为空");
        } else {
            // Target offer and reply receiver come from the tags onOfferUserClick puts on the bar;
            // the receiver is null for a plain comment.
            Offer offer = (Offer) commentBar.getTag();
            User receiver = (User) this.commentBar.getTag(R.id.tv_view_comment);
            // The comment is added and counted locally and the list redrawn before the request is
            // sent, so it shows at once.
            offer.addDiscuss(content, receiver);
            offer.discussCount += 1;
            log.debug("getUserId=" + DataManager.getInstance().getUserId());
            offerAdapter.notifyDataSetChanged();
            // A null receiver is sent as 0.
            ApiRequester.discussOffer(this.TAG, offer.offerId, offer.userId, receiver == null ? 0 : receiver.userId, content, commentListener, errorListener);
        }
    }

    // 点击对应的offer
    @Override
    public void onOfferClick(Offer offer) {
        // A null sender makes it a plain comment on the offer.
        this.onOfferUserClick(offer, null);
    }

    @Override
    public void onOfferUserClick(Offer offer, User sender) {
        log.debug("onCommentClick");
        // The tags are set on every call, even when this call ends up hiding the bar.
        this.commentBar.setTag(offer);
        this.commentBar.setTag(R.id.tv_view_comment, sender);
        // Toggles the bar: when hidden it is shown, focused and given a hint, otherwise the
        // keyboard is hidden and the bar closed.
        if (this.commentBar.getVisibility() == View.GONE) {
            commentBar.setVisibility(View.VISIBLE);
            commentInput.requestFocus();
            if (sender != null) {
                commentInput.setHint("回复:" + sender.userNickname);
            } else {
                commentInput.setHint("添加评论");
            }
            // The keyboard is opened 100 ms later, after the bar has become visible and taken
            // focus.
            commentBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(commentInput);
                }
            }, 100);
        } else {
            KeyboardUtils.hideKeyboard(commentInput);
            commentBar.setVisibility(View.GONE);
        }
    }
    
    private int lastAction = 0;
    private String lastTag = "";
    private int lastCount = 0;
    private int lastFlag =0;

    /**
     * Built with this activity; receives the result of discussOffer.
     */
    Response.Listener<String> commentListener = new OtherUserCommentListener(this);

    // 接收action_update_other_user广播
    private BroadcastReceiver updateReceiver = new OtherUserReceiver(this);


}
