/*
 * Lists the offers one user posted under a single small category, paged through ApiRequester, with
 * the replies going to offersListener and errorListener. Pulling down reloads page 1, and pulling
 * up asks for the next page. Tapping an offer, or a user inside it, opens a comment bar and stores
 * the target offer and the optional reply user as tags on that bar. Sending reads the tags back,
 * adds the comment and count locally, refreshes the adapter and then posts the comment. The
 * category header opens TagAttentionActivity for the same category.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.SmallCategory;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.OfferAdapter;
import com.wx.jyh.stone.ui.widget.StoneView;
import com.wx.xframework.base.BaseTitleActivity;

import java.util.ArrayList;

public class FZSendLabelActivity extends BaseTitleActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, StoneView.OnCommentClickListener {
    /**
     * 1-based page number sent with every request; onPullDownToRefresh resets it and
     * onPullUpToRefresh advances it.
     */
    int page = 1;
    com.android.volley.Response.ErrorListener errorListener = new FZSendLabelErrorListener(this);
    @ViewInject(R.id.fzc_cate_name)
    private TextView cateNameText;
    /**
     * The list the adapter draws from.
     */
    ArrayList<Offer> offers = new ArrayList<>();
    com.android.volley.Response.Listener<String> offersListener = new FZSendLabelOfferListener(this);
    com.android.volley.Response.Listener<String> commentListener = new FZSendLabelCommentListener(this);

    public static final String EXTRA_VIEW_USER_ID = "view_user_id";
    public static final String EXTRA_SMALL_CATEGORY = "SMALLCATEGORY";
    private SmallCategory smallCategory;
    @ViewInject(R.id.ll_fzc)
    PullToRefreshListView listView;
    OfferAdapter adapter;
    @ViewInject(R.id.et_comment_content)
    EditText commentEdit;
    @ViewInject(R.id.rl_comment_bar)
    View commentBar;
    /**
     * Time in milliseconds when the comment bar was last targeted.
     */
    long commentTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fzc);
    }


    @Override
    protected void setupViews(View contentView) {
        ViewUtils.inject(this, contentView);
        setTitle("标签");
        String catStr = getIntent().getStringExtra(EXTRA_SMALL_CATEGORY);
        // The extra must hold category JSON: the header text and every loadOffers call dereference
        // smallCategory.
        smallCategory = new Gson().fromJson(catStr, SmallCategory.class);
        adapter = new OfferAdapter(this, R.layout.view_stone, offers);
        adapter.setCommentClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setBackgroundResource(R.color.color_ffffff);
        cateNameText.setText("#" + smallCategory.smallCategoryName);

        listView.setOnScrollListener(new FZSendLabelScrollListener(this));

        loadOffers();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadOffers();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        loadOffers();
    }

    public void loadOffers() {
        // The viewed user's id is read from the intent on each call and sent with the category id
        // as a string.
        String userId = getIntent().getStringExtra(EXTRA_VIEW_USER_ID);
        ApiRequester.viewUserPostOfferBySmallCategory(TAG, userId, smallCategory.smallCategoryId + "", page, offersListener, errorListener);

    }


    @OnClick(R.id.ll_sigle_category_name)
    public void clickFzcCateName(View view) {
        Intent intent = new Intent(this, TagAttentionActivity.class).putExtra(TagAttentionActivity.EXTRA_SMALL_CATEGORY, new Gson().toJson(smallCategory));
        startActivity(intent);

    }

    @OnClick(R.id.btn_emoj)
    public void clickEmojs(View view) {
        log.debug("clickEmoji");

    }

    @OnClick(R.id.btn_send_comment)
    public void clickCommentCommit(View view) {

        String text = commentEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            showToast("评论不能为空");
        } else {
            // Both tags are set by onOfferUserClick: the plain tag holds the offer, and the tag
            // keyed by R.id.tv_view_comment holds the reply user or null.
            Offer offer = (Offer) commentBar.getTag();
            User replyUser = (User) commentBar.getTag(R.id.tv_view_comment);

            // The comment and count are updated on screen before the request is sent; a reply user
            // id of 0 means a comment on the offer itself.
            offer.addDiscuss(text, replyUser);

            offer.discussCount = offer.discussCount + 1;
            log.debug("getUserId=" + DataManager.getInstance().getUserId());
            adapter.notifyDataSetChanged();
            ApiRequester.discussOffer(TAG, offer.offerId, offer.userId, replyUser == null ? 0 : replyUser.userId, text, commentListener, errorListener);

        }

    }

    @Override
    public void onOfferClick(Offer offer) {
        // A tap on the offer counts as a comment with no reply target.
        onOfferUserClick(offer, null);
    }

    @Override
    public void onOfferUserClick(Offer offer, User user) {
        log.debug("onCommentClick");
        commentTime = System.currentTimeMillis();
        // The tags are updated even when the bar is already open, so a second tap changes the
        // target without changing the hint.
        commentBar.setTag(offer);
        commentBar.setTag(R.id.tv_view_comment, user);
        if (commentBar.getVisibility() == View.GONE) {
            commentBar.setVisibility(View.VISIBLE);
            commentEdit.requestFocus();
            if (user != null) {
                commentEdit.setHint("回复:" + user.userNickname);
            } else {
                commentEdit.setHint("添加评论");
            }
            // Raising the keyboard is delayed by 100 ms, after the bar has been made visible and
            // focused.
            commentBar.postDelayed(new FZSendLabelShowKeyboardTask(this), 100);
        }
    }


}
