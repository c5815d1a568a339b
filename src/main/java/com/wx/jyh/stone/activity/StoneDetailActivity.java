/*
 * Shows one offer, decoded from the launching intent's JSON, as the list header, with its comments
 * listed below it. It also loads further comment pages from the server and lets the user post a
 * comment or a reply. setupViews seeds discussList from the offer's own comments, builds the
 * adapter and a StoneView header, and schedules a refresh 100 ms later. onOfferUserClick stores
 * the reply target as a keyed tag on commentBar, and clickCommentCommit reads it back. The pull
 * handlers set page before loadDiscuss reads it.
 */
package com.wx.jyh.stone.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.Discuss;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.jyh.stone.ui.widget.StoneView;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.bitmap.DateUtils;
import com.wx.xframework.bitmap.DensityUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 单个商品详情界面
public class StoneDetailActivity extends BaseTitleActivity implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, StoneView.OnCommentClickListener {

    /**
     * Intent extra key whose value must be a JSON-encoded Offer; setupViews decodes it with Gson
     * and uses the result at once, so the extra has to be present.
     */
    public static final String EXTRA_STONE_INFO = "extra_stone_info";

    @ViewInject(R.id.ll_stone_detail)
    PullToRefreshListView listView;
    CommentAdapter adapter;
    @ViewInject(R.id.rl_comment_bar)
    private View commentBar;
    @ViewInject(R.id.iv_emoji)
    private ImageView emojiIcon;
    @ViewInject(R.id.et_comment_content)
    EditText commentInput;
    @ViewInject(R.id.btn_comment_commit)
    private Button commitButton;

    /**
     * Receives failures of comment posts from clickCommentCommit, while discussErrorListener below
     * receives failures of comment-page loads.
     */
    Response.ErrorListener errorListener = new StoneDetailErrorListener(this);
    /**
     * One-based comment page; pull-down resets it to 1 and pull-up increments it before
     * loadDiscuss sends it.
     */
    int page = 1;
    Response.ErrorListener discussErrorListener = new StoneDetailDiscussErrorListener(this);

    private Offer offer;
    /**
     * Backs the adapter; new local comments go in at index 0, and onItemClick indexes it with
     * position - 2.
     */
    ArrayList<Discuss> discussList = new ArrayList<Discuss>();
    Response.Listener<String> discussListener = new StoneDetailDiscussListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stone_detail);

    }


    @Override
    protected void setupViews(View view) {

        offer = new Gson().fromJson(getIntent().getStringExtra(EXTRA_STONE_INFO), Offer.class);

        // Injection has to run before listView and commentBar are used below.
        ViewUtils.inject(this);
        showLeft();
        setTitle("商品详情");

        // Copies the offer's comment references into discussList, so later inserts here do not
        // change offer.discussList; offer.discussList must not be null.
        discussList.addAll(offer.discussList);

        adapter = new CommentAdapter(this, R.layout.activity_stone_comment_item, discussList);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        View headerView = View.inflate(this, R.layout.view_stone, null);
        StoneView stoneView = headerView.findViewById(R.id.stone_view);
        stoneView.setOnCommentClickListener(this);
        listView.getRefreshableView().addHeaderView(headerView);
        // The header's own comment section is hidden because the comments are shown as list rows
        // below it.
        stoneView.hideCommentsView();
        stoneView.setOffer(offer);

        commentBar.setVisibility(View.VISIBLE);
        listView.postDelayed(new StoneDetailRefreshTask(this), 100);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadDiscuss();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        loadDiscuss();
    }

    private void loadDiscuss() {
        // Requests one page of comments for this offer. Results go to discussListener and failures
        // to discussErrorListener.
        ApiRequester.discussList(TAG, offer.offerId, page, discussListener, discussErrorListener);
    }


    class CommentAdapter extends GenericListAdapter<Discuss> {

        public CommentAdapter(Context context, int layoutResId, List<Discuss> objects) {
            super(context, layoutResId, objects);
        }

        @Override
        public GenericListAdapter<Discuss>.ViewHolder<Discuss> createViewHolder() {
            return new CommentHolder();
        }

        class CommentHolder extends GenericListAdapter<Discuss>.ViewHolder<Discuss> {

            @ViewInject(R.id.iv_head)
            private ImageView headImage;
            @ViewInject(R.id.tv_nickname)
            private TextView nicknameText;
            @ViewInject(R.id.iv_time)
            private TextView timeText;
            @ViewInject(R.id.tv_content)
            private TextView contentText;


            @Override
            public void bind(Discuss item, int position) {
                // Rows are recycled, so a non-null item must restore all four views that a null
                // item hid.
                if (item != null) {

                    contentText.setVisibility(View.VISIBLE);
                    nicknameText.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.VISIBLE);
                    headImage.setVisibility(View.VISIBLE);

                    SpannableString spannableString;
                    if (item.ansUser != null) {
                        spannableString = new SpannableString(" 回复 " + item.ansUser.userNickname+ ":" + item.discussDetail);
                        int ansNameLength = item.ansUser.userNickname.length();

                        // The prefix " 回复 " is four characters, so the nickname starts at index 4;
                        // the end index adds one to cover the colon. For example, nickname "Tom"
                        // (3 chars) gives a span from 4 to 8 that colours "Tom:".
                        spannableString.setSpan(new ForegroundColorSpan(StoneDetailActivity.this.getResources().getColor(R.color.color_4c4c4c)), 4,
                                4 + ansNameLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString = new SpannableString(item.discussDetail);
                    }

                    contentText.setText(spannableString);
                    // Requests the avatar at 70 dp converted to pixels for this device's density.
                    ImageLoader.getInstance().displayImage(item.disUser.getUserPhoto(DensityUtils.dip2px(contentText.getContext(), 70.0F)),
                            headImage, Config.getImageOptions());
                    nicknameText.setText(item.disUser.userNickname);

                    // discussCreateTime.time is passed to Date, so it is read as epoch
                    // milliseconds.
                    timeText.setText(DateUtils.formatDate(new Date(item.discussCreateTime.time)));

                } else {
                    contentText.setVisibility(View.GONE);
                    nicknameText.setVisibility(View.GONE);
                    timeText.setVisibility(View.GONE);
                    headImage.setVisibility(View.GONE);

                }
            }
        }

    }

    @OnClick(R.id.iv_emoji)
    public void clickEmoji(View view) {
        log.info("clickEmoji");
    }

    @OnClick(R.id.btn_comment_commit)
    public void clickCommentCommit(View view) {

        String content = commentInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("评论不能为空");
        } else {
            // This is the reply target stored by onOfferUserClick; null means a comment on the
            // offer itself, and it is also null when no target was ever set.
            User replyUser = (User) commentBar.getTag(R.id.tv_view_comment);

            // Updates the offer and the list locally before the request is sent, so the new
            // comment appears at the top straight away.
            Discuss discuss = offer.addDiscuss(content,replyUser);
            offer.discussCount++;
            discussList.add(0,discuss);
            log.info("getUserId="+DataManager.getInstance().getUserId());
            adapter.notifyDataSetChanged();

            // A reply-user id of 0 is sent when the comment is on the offer rather than a reply.
            ApiRequester.discussOffer(TAG, offer.offerId,offer.userId,replyUser==null? 0:replyUser.userId, content, commentListener,
                    errorListener);
        }


    }

    /**
     * Handles the server response to a posted comment.
     */
    Response.Listener<String> commentListener = new StoneDetailCommentListener(this);


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        log.info("position=" + position);
        // 前两项是列表头部，不是评论
        if (position > 1) {
            // Position 2 maps to index 0 of the shown comments. The tapped comment's author
            // becomes the reply target; the empty row (a null entry) comments on the offer.
            Discuss discuss = discussList.get(position - 2);
            onOfferUserClick(offer, discuss == null ? null : discuss.disUser);
        }

    }

    @Override
    public void onOfferClick(Offer offer) {
        onOfferUserClick(offer, null);
    }

    @Override
    public void onOfferUserClick(Offer offer, User user) {
        log.info("onCommentClick");

        // Only the keyed tag is read back in this activity; the offer goes in the plain tag.
        commentBar.setTag(offer);
        commentBar.setTag(R.id.tv_view_comment, user);

        commentInput.requestFocus();
        if (user != null) {
            commentInput.setHint("回复:" + user.userNickname);
        } else {

            commentInput.setHint("添加评论");
        }

        // Runs StoneDetailShowKeyboardTask 100 ms later, after focus has moved to the input.
        commentBar.postDelayed(new StoneDetailShowKeyboardTask(this), 100);
    }
}
