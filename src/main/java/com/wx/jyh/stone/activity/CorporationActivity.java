/*
 * Shows one corporation's header picture and its paged list of offers, and lets the user comment
 * on an offer or reply to a user through a comment bar. Offers are loaded for the current page;
 * onUserLoaded replaces the list when page is 1 and appends to it otherwise. Tapping an offer or a
 * user toggles the comment bar and stores the target offer and user as view tags, which
 * clickCommentCommit reads back when the comment is sent.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.OfferAdapter;
import com.wx.jyh.stone.ui.widget.StoneView;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.bitmap.KeyboardUtils;
import com.wx.xframework.views.widget.TitleView;

import java.util.ArrayList;

public class CorporationActivity extends BaseTitleActivity implements
        StoneView.OnCommentClickListener {

    public static final String EXTRA_CORPORATION_ID = "extra_corporation_id";
    public static final String EXTRA_CORPORATION_NAME = "extra_corporation_name";
    public static final String EXTRA_CORPORATION_PHOTO = "extra_corporation_photo";

    public static final String EXTRA_CATEGORY_ID = "extra_category_id";

    @ViewInject(R.id.iv_pic)
    private ImageView headPhoto;

    private int corporationId;

    private String photoUrl;

    @ViewInject(R.id.rl_comment_bar)
    View commentBar;

    @ViewInject(R.id.iv_emoji)
    private ImageView emojiButton;

    @ViewInject(R.id.et_comment_content)
    EditText commentInput;

    @ViewInject(R.id.ll_corporation)
    PullToRefreshListView offerListView;

    OfferAdapter offerAdapter;
    /**
     * setupViews overwrites this with the intent extra, so it is null when that extra is absent,
     * despite the empty default.
     */
    private String categoryId = "";

    com.android.volley.Response.ErrorListener errorListener = new CorporationErrorListener(this);

    /**
     * 1-based page number sent by loadOffers. Page 1 means a fresh load that clears offers in
     * onUserLoaded.
     */
    int page = 1;

    ArrayList<Offer> offers = new ArrayList<Offer>();

    com.android.volley.Response.Listener<String> responseListener = new CorporationOfferListener(
            this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corporation);

        TitleView title = (TitleView) findViewById(R.id.title);
        title.setOnClickListener( new RefreshClickListener(this));
    }

    @Override
    protected void setupViews(View contentView) {

        // Defaults to 0 when the caller passed no id.
        corporationId = getIntent().getIntExtra(EXTRA_CORPORATION_ID, 0);
        photoUrl = getIntent().getStringExtra(EXTRA_CORPORATION_PHOTO);

        categoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
        String name = getIntent().getStringExtra(EXTRA_CORPORATION_NAME);
        ViewUtils.inject(this, contentView);
        setTitle(name);

        // Header view that holds iv_pic. A second inject call binds the fields found in this
        // header layout, which the content view does not contain.
        View userView = View.inflate(this, R.layout.corporation_title, null);
        ViewUtils.inject(this, userView);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(photoUrl, headPhoto,
                Config.getImageDefaultOptions());
        offerListView.getRefreshableView().addHeaderView(userView);

        offerAdapter = new OfferAdapter(this, R.layout.view_stone, offers);
        offerListView.setAdapter(offerAdapter);
        offerAdapter.setCommentClickListener(this);
        offerListView.setOnRefreshListener(new PullRefreshListener(this));
        // The first load is posted to run 100 ms after setup instead of starting directly.
        offerListView.postDelayed(new RefreshRunnable(this),
                100);

    }

    /**
     * Applies a loaded corporation: the title becomes its nickname, and its offers replace the
     * list on page 1 or are appended on later pages.
     */
    public void onUserLoaded(User corporation) {
        setTitle(corporation.userNickname);
        if (page == 1)
            offers.clear();
        offers.addAll(corporation.offerList);
        offerAdapter.setItems(offers);
    }

    final void loadOffers() {
        ApiRequester.getCorporationOfferList(TAG, corporationId, categoryId,
                page, responseListener, errorListener);
    }

    com.android.volley.Response.Listener<String> commentListener = new CommentResponseListener(this);

    /**
     * Sends a comment on the offer stored in commentBar's tag. The offer's local discussion and
     * count are updated before the request, so the list shows the comment at once. A null receiver
     * tag means a plain comment and sends receiver id 0.
     */
    @OnClick(R.id.tv_view_comment)
    public void clickCommentCommit(View button) {

        String content = commentInput.getText()
                .toString();
        if (TextUtils.isEmpty(content)) {
            showToast("评论不能为空");

        } else {
            // Both tags are set by onOfferUserClick: the offer under the default tag and the reply
            // target under tv_view_comment.
            Offer offer = (Offer) commentBar.getTag();
            User receiver = (User) commentBar
                    .getTag(R.id.tv_view_comment);
            offer.addDiscuss(content, receiver);
            log.json("getUserId=" + DataManager.getInstance().getUserId());

            offer.discussCount++;
            offerAdapter.notifyDataSetChanged();
            ApiRequester.discussOffer(
                    TAG,
                    offer.offerId,
                    offer.userId,
                    (receiver == null ? 0
                            : receiver.userId),
                    content, commentListener,
                    errorListener);
        }
    }

    @Override
    public void onOfferClick(Offer offer) {
        onOfferUserClick(offer, null);
    }

    /**
     * Toggles the comment bar. When hidden, it shows the bar, focuses the input, sets a hint
     * naming the reply target and opens the keyboard 100 ms later; when visible, it hides the
     * keyboard and the bar. The tags are updated on both branches, so the last tapped offer is
     * always the target.
     */
    @Override
    public void onOfferUserClick(Offer offer, User user) {
        log.json("onCommentClick");

        commentBar.setTag(offer);
        commentBar.setTag(R.id.tv_view_comment, user);
        if (commentBar.getVisibility() == View.GONE) {
            commentBar.setVisibility(View.VISIBLE);
            commentInput.requestFocus();
            if (user != null)
                commentInput.setHint("回复:" + user.userNickname);
            else
                commentInput.setHint("添加评论");
            commentBar.postDelayed(new ShowInputRunnable(this),
                    100);

        } else {
            KeyboardUtils.hideKeyboard(commentInput);
            commentBar.setVisibility(View.GONE);
        }
    }
}
