/*
 * Shows the signed-in user's profile header above a paged, pull-to-refresh list of that user's
 * offers, plus a comment bar for commenting on or replying under an offer. The integer page is
 * shared with the refresh listener, the user response listener and the update receiver: each fetch
 * sends it to viewMyHomePage, and showUserInfo replaces the offers on page 1 and appends on later
 * pages. The target offer and reply user travel as tags on the comment bar, set by
 * onOfferUserClick and read by onCommentSend.
 */
package com.wx.jyh.stone.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.media.UMImage;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.activity.AttentionMeActivity;
import com.wx.jyh.stone.activity.GalleryActivity;
import com.wx.jyh.stone.activity.MainActivity;
import com.wx.jyh.stone.activity.MyTagsActivity;
import com.wx.jyh.stone.activity.PersonalIntroActivity;
import com.wx.jyh.stone.activity.SaledActivity;
import com.wx.jyh.stone.activity.SettingActivity;
import com.wx.jyh.stone.activity.UpdateUserInfoActivity;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.OfferAdapter;
import com.wx.jyh.stone.ui.widget.StoneView;
import com.wx.jyh.stone.ui.widget.dialog.ShareDialog;
import com.wx.xframework.base.BaseTitleFragment;
import com.wx.xframework.bitmap.DensityUtils;
import com.wx.xframework.bitmap.KeyboardUtils;
import com.wx.xframework.views.widget.TitleView;

import java.util.ArrayList;

public class PersonalFragment extends BaseTitleFragment implements StoneView.OnCommentClickListener {
    @ViewInject(R.id.iv_head)
    private ImageView headImage;
    @ViewInject(R.id.tv_addr)
    private TextView addrText;
    @ViewInject(R.id.iv_sex)
    private ImageView sexImage;
    @ViewInject(R.id.iv_xin)
    private ImageView xinImage;
    @ViewInject(R.id.tv_addr_detail)
    private TextView detailAddrText;
    @ViewInject(R.id.ll_edit_info)
    private View editInfoView;
    @ViewInject(R.id.ll_share)
    private View shareView;
    @ViewInject(R.id.ll_deal_tv)
    private TextView dealCountText;
    @ViewInject(R.id.ll_supply_tv)
    private TextView supplyCountText;
    @ViewInject(R.id.ll_tags_tv)
    private TextView tagsCountText;
    @ViewInject(R.id.ll_attentionl_tv)
    private TextView attentionCountText;
    @ViewInject(R.id.tv_jianjie)
    private TextView introText;

    /**
     * Package-private, like commentBar and commentEdit, so the listeners and runnables in this
     * package can reach them.
     */
    @ViewInject(R.id.ll_stones)
    PullToRefreshListView stoneList;
    @ViewInject(R.id.rl_comment_bar)
    View commentBar;
    @ViewInject(R.id.iv_emoji)
    private ImageView emojiImage;
    @ViewInject(R.id.et_comment_content)
    EditText commentEdit;

    /**
     * Backed by the offers list, which is handed over at construction and again through setItems.
     */
    OfferAdapter stoneAdapter;
    private ArrayList<Offer> offers = new ArrayList<Offer>();
    /**
     * One error listener serves both the profile fetch and the comment post.
     */
    Response.ErrorListener errorListener = new PersonalErrorListener(this);
    /**
     * Page sent with the next fetch; when it is 1 the reply replaces the offers, and larger values
     * append.
     */
    int page = 1;
    Response.Listener<String> userResponseListener = new PersonalUserResponseListener(this);
    Response.Listener<String> commentResponseListener = new PersonalCommentResponseListener(this);
    /**
     * Cached profile, read by onAvatarClick and replaced by UserInfoUpdateReceiver.
     */
    User currentUser;

    @Override
    protected void setupViews(View view) {
        TitleView titleBar = view.findViewById(R.id.title);
        titleBar.setOnClickListener(new ScrollToTopClickListener(this));
        currentUser = DataManager.getInstance().getUser();
        // Paired with the unregister in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().registerReceiver(userUpdateReceiver, new IntentFilter("action_update_user_info"));
        setLeftVisible(false);
        // Binds injected fields and click handlers in the main layout; stoneList and commentBar
        // stay null until this runs.
        ViewUtils.inject(this, view);
        setRightDrawable(R.mipmap.set);
        View titleView = View.inflate(getActivity(), R.layout.personal_title, null);
        // A second pass binds the views and clicks inside the inflated header layout, which then
        // becomes the list's first row.
        ViewUtils.inject(this, titleView);
        stoneList.getRefreshableView().addHeaderView(titleView);
        stoneAdapter = new OfferAdapter(getBaseActivity(), R.layout.view_stone, offers);
        stoneList.setAdapter(stoneAdapter);
        stoneAdapter.setCommentClickListener(this);
        stoneList.setOnRefreshListener(new PersonalRefreshListener(this));
        stoneList.postDelayed(new PersonalRefreshRunnable(this), 100);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(userUpdateReceiver);
        super.onDestroy();
    }

    /**
     * Initialised with the other fields at construction, so it exists before setupViews registers
     * it, even though it is declared below.
     */
    private BroadcastReceiver userUpdateReceiver = new UserInfoUpdateReceiver(this);

    public void showUserInfo(User user) {
        setTitle(user.userNickname);
        // The avatar is requested at 70 dp converted to pixels, for example 210 px on a screen
        // with density 3.0.
        ImageLoader.getInstance().displayImage(user.getUserPhoto(DensityUtils.dip2px(getActivity(), 70)), headImage, Config.getAvatarDisplayOptions());
        introText.setText(user.corpDetail);
        // Appending a space makes a String; a bare int would pick the setText(int) overload, which
        // looks up a string resource.
        supplyCountText.setText(user.postOfferCount + " ");
        tagsCountText.setText(user.postSmallCategoryCount + " ");
        attentionCountText.setText(user.interestUserCount + " ");
        dealCountText.setText((user.postOfferOFFCount) + " ");
        addrText.setText(user.userCity + "  " + user.userProvince);
        // Any value other than 1 shows the woman icon.
        sexImage.setImageResource(user.userSex == 1 ? R.mipmap.male : R.mipmap.woman);
        detailAddrText.setText(user.userCoName);
        // Only an authenticated user (userAuthor 1) shows the badge.
        if (user.userAuthor == 1) {
            xinImage.setVisibility(View.VISIBLE);
        } else {
            xinImage.setVisibility(View.GONE);
        }
        // Example: page 1 with 10 offers leaves 10 rows, and a following page 2 with 10 more
        // leaves 20.
        if (page == 1) {
            offers.clear();
        }
        offers.addAll(user.offerList);
        stoneAdapter.setItems(offers);
    }

    final void fetchOffers() {
        String uid = DataManager.getInstance().getUserId() + "";
        ApiRequester.viewMyHomePage(TAG, uid, page, userResponseListener, errorListener);
    }

    @Override
    protected void onRightClick(View view) {
        // The request code must match the check in onActivityResult.
        startActivityForResult(new Intent(getActivity(), SettingActivity.class), MainActivity.REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from SettingActivity switches to the home tab.
        if (requestCode == MainActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ((MainActivity) getActivity()).clickHomepage(null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.ll_jianjie)
    public void onIntroClick(View view) {
        getActivity().startActivity(new Intent(getActivity(), PersonalIntroActivity.class));
    }

    @OnClick(R.id.iv_head)
    public void onAvatarClick(View view) {
        // Single-item array built from the cached user's photo path, shown at index 0 with
        // download enabled.
        CharSequence[] urls = {"http://images.example/" + currentUser.userPhoto};
        startActivity(new Intent(getActivity(), GalleryActivity.class).putExtra(GalleryActivity.EXTRA_POSITION, 0).putExtra(GalleryActivity.EXTRA_URLS, urls).putExtra(GalleryActivity.EXTRA_NEED_DOWNLOAD, true));
    }


    @OnClick(R.id.ll_shou)
    public void onPlaceholderClick(View view) {

    }

    @OnClick(R.id.ll_tags)
    public void onMyTagsClick(View view) {
        startActivity(new Intent(getActivity(), MyTagsActivity.class).putExtra("extra_user_id", DataManager.getInstance().getUserId() + ""));
    }

    @OnClick(R.id.ll_attention)
    public void onAttentionMeClick(View view) {
        startActivity(new Intent(getActivity(), AttentionMeActivity.class).putExtra("extra_user_id", DataManager.getInstance().getUserId() + ""));
    }

    @OnClick(R.id.ll_deal)
    public void onSaledClick(View view) {
        startActivity(new Intent(getActivity(), SaledActivity.class));
    }

    @OnClick(R.id.ll_edit_info)
    public void onEditInfoClick(View view) {
        startActivity(new Intent(getActivity(), UpdateUserInfoActivity.class));
    }

    @OnClick(R.id.ll_share)
    public void onShareClick(View view) {
        // Casts the view's context to Activity, so the share button must sit in an Activity-backed
        // view.
        ShareDialog shareDialog = new ShareDialog((Activity) view.getContext());
        shareDialog.setTargetUrl("http://www.shop.example/store/console/share/gateway.do?t=2&v=" + DataManager.getInstance().getUserId());
        shareDialog.setTitle(DataManager.getInstance().getNickname() + "的石材互联网+店铺正在热销大量优质石材");
        // Passes 70 directly to getUserPhoto, whereas showUserInfo converts 70 dp to pixels first.
        shareDialog.getSocialService().setShareImage(new UMImage((Activity) view.getContext(), DataManager.getInstance().getUser().getUserPhoto(70)));
        shareDialog.getSocialService().setShareContent("买石材 上多石汇");
        shareDialog.showShareDialog();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_personal;
    }

    @OnClick(R.id.tv_send)
    public void onCommentSend(View view) {
        String content = commentEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("评论不能为空");
        } else {
            // The target offer and optional reply user come from the tags set in onOfferUserClick,
            // so sending needs that call first.
            Offer offer = (Offer) commentBar.getTag();
            User user = (User) commentBar.getTag(R.id.tv_view_comment);
            // The comment and count are added locally and the adapter is redrawn before the
            // request is sent.
            offer.addDiscuss(content, user);
            log.debug("getUserId=" + DataManager.getInstance().getUserId());
            offer.discussCount += 1;
            stoneAdapter.notifyDataSetChanged();
            // A null reply user is sent as id 0.
            ApiRequester.discussOffer(TAG, offer.offerId, offer.userId, user == null ? 0 : user.userId, content, commentResponseListener, errorListener);
        }
    }

    @Override
    public void onOfferClick(Offer offer) {
        // A plain offer click is treated as a comment with no reply target.
        onOfferUserClick(offer, null);
    }

    @Override
    public void onOfferUserClick(Offer offer, User user) {
        log.debug("onCommentClick");
        // Tags are overwritten on every click, even the one that hides the bar.
        commentBar.setTag(offer);
        commentBar.setTag(R.id.tv_view_comment, user);
        // Toggles the bar: a hidden bar opens with a hint and keyboard, and a visible one closes
        // and hides the keyboard.
        if (commentBar.getVisibility() == View.GONE) {
            commentBar.setVisibility(View.VISIBLE);
            commentEdit.requestFocus();
            if (user != null) {
                commentEdit.setHint("回复:" + user.userNickname);
            } else {
                commentEdit.setHint("添加评论");
            }
            // Shows the keyboard 100 ms later through ShowKeyboardRunnable instead of at once.
            commentBar.postDelayed(new ShowKeyboardRunnable(this), 100);
        } else {
            KeyboardUtils.hideKeyboard(commentEdit);
            commentBar.setVisibility(View.GONE);
        }
    }
}
