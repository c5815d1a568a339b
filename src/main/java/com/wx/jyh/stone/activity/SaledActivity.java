/*
 * Shows the user's completed offers in a pull-to-refresh list and lets them comment on an offer or
 * reply to another user. Pulling down resets page to 1, and pulling up advances it; both then
 * request that page with the same success and error listeners. Tapping an offer or a user toggles
 * a comment bar whose view tags record the target. Sending adds the comment to the offer locally,
 * refreshes the adapter, then posts it to the server.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.OfferAdapter;
import com.wx.jyh.stone.ui.widget.StoneView;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.bitmap.KeyboardUtils;
import com.wx.xframework.views.widget.TitleView;

import java.util.ArrayList;

public class SaledActivity extends BaseTitleActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, StoneView.OnCommentClickListener {

    @ViewInject(R.id.ll_stones)
    PullToRefreshListView stonesList;
    OfferAdapter adapter;
    @ViewInject(R.id.rl_comment_bar)
    View commentBar;
    @ViewInject(R.id.iv_emoji)
    private ImageView emojiButton;
    @ViewInject(R.id.et_comment_content)
    EditText commentEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saled);
        TitleView titleView = (TitleView) findViewById(R.id.title);
        // Tapping the title bar is handed to SaledScrollListener.
        titleView.setOnClickListener(new SaledScrollListener(this));

    }


    Response.ErrorListener errorListener = new SaledErrorListener(this);

    @Override
    protected void setupViews(View v) {
        ViewUtils.inject(this, v);
        setTitle("已成交");
        // The adapter is built over the offers list, so that list object must stay the same
        // instance for later changes to show up.
        adapter = new OfferAdapter(this, R.layout.view_stone, offers);
        adapter.setCommentClickListener(this);
        stonesList.setAdapter(adapter);
        stonesList.setOnRefreshListener(this);
        // Runs SaledRefreshRunnable 100 ms after setup.
        stonesList.postDelayed(new SaledRefreshRunnable(this), 100L);
    }

    ArrayList<Offer> offers = new ArrayList<Offer>();
    /**
     * Page numbers start at 1. After a fresh load and two pull-ups, the next request asks for page
     * 3.
     */
    int page = 1;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadSaledOffers();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        loadSaledOffers();

    }

    private void loadSaledOffers() {
        // Reads page at call time, so each pull handler must update it before calling.
        ApiRequester.viewOfferOffMyList(TAG, page, offersListener, errorListener);
    }

    Response.Listener<String> offersListener = new SaledResponseListener(this);

    /**
     * The comment shows in the list before the server answers. The bar tags name the offer and,
     * for a reply, the user being answered.
     */
    @OnClick(R.id.tv_send)
    public void onCommentSend(View view) {
        String content = commentEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("评论不能为空");
        } else {
            // The untagged slot holds the offer and the tv_view_comment slot holds the user being
            // answered. A null user means a top-level comment and is sent as user id 0.
            Offer offer = (Offer) commentBar.getTag();
            User user = (User) commentBar.getTag(R.id.tv_view_comment);
            offer.addDiscuss(content, user);
            // The count is raised locally before the server answers, so the list updates at once.
            offer.discussCount += 1;
            adapter.notifyDataSetChanged();
            ApiRequester.discussOffer(TAG, offer.offerId, offer.userId, user == null ? 0 : user.userId, content, commentListener, errorListener);
        }
    }

    Response.Listener<String> commentListener = new SaledCommentListener(this);

    @Override
    public void onOfferClick(Offer offer) {
        // A tap on the offer itself is treated as a comment with no reply target.
        onOfferUserClick(offer, null);
    }

    @Override
    public void onOfferUserClick(Offer offer, User user) {
        log.json("onCommentClick");

        // Both tags are updated on every tap, even one that closes the bar.
        commentBar.setTag(offer);
        commentBar.setTag(R.id.tv_view_comment, user);

        // Opening the bar focuses the input and sets the hint; a second tap hides the keyboard and
        // the bar.
        if (commentBar.getVisibility() == View.GONE) {
            commentBar.setVisibility(View.VISIBLE);
            commentEdit.requestFocus();
            if (user != null) {
                commentEdit.setHint("回复:" + user.userNickname);
            } else {
                commentEdit.setHint("添加评论");
            }
            commentBar.postDelayed(new SaledShowInputRunnable(this), 100L);
        } else {
            KeyboardUtils.hideKeyboard(commentEdit);
            commentBar.setVisibility(View.GONE);
        }
    }

}
