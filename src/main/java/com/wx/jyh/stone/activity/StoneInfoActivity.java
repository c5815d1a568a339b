/*
 * Lists offers page by page, filtered by time, region, category and colour, with four
 * recommended-company pictures in a list header. EXTRA_STONE_TYPE picks category or region mode,
 * and EXTRA_VALUE gives the starting category id or region name. Each mode also requests
 * recommendations through indexSearch. timeFilter, regionName, categoryId and colorFilter are
 * shared between the filter popups, updateFilterTitle and loadStones. Hiding the filter bar resets
 * every filter except the one tied to the mode. onOfferUserClick stores the target offer and reply
 * user as commentBar tags, and clickCommentCommit reads them back.
 */
package com.wx.jyh.stone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.BigCategory;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.Recommend;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.jyh.stone.ui.adapter.OfferAdapter;
import com.wx.jyh.stone.ui.widget.StoneView;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.base.ClientApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// 多石汇
public class StoneInfoActivity extends BaseTitleActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>,StoneView.OnCommentClickListener {

    /**
     * Mode selector. Only TYPE_CATEGORY and TYPE_REGION have branches in setupViews and
     * updateFilterTitle; any other value, including TYPE_DEFAULT, skips both.
     */
    public static final String EXTRA_STONE_TYPE = "extra_stone_type";
    /**
     * In category mode this is an int used as an index into getCategoryNames(); in region mode it
     * is a region-name string.
     */
    public static final String EXTRA_VALUE = "extra_value";
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_REGION = 2;

    @ViewInject(R.id.rl_comment_bar)
    View commentBar;
    @ViewInject(R.id.iv_emoji)
    private ImageView emojiIcon;
    @ViewInject(R.id.et_comment_content)
    EditText commentInput;
    @ViewInject(R.id.btn_comment_commit)
    private Button commitButton;

    @ViewInject(R.id.ll_filter_bar)
    private View filterBar;

    private ArrayList<BigCategory> bigCategories;
    @ViewInject(R.id.iv_pic_1)
    ImageView picImage1;
    @ViewInject(R.id.iv_pic_2)
    ImageView picImage2;
    @ViewInject(R.id.iv_pic_3)
    ImageView picImage3;
    @ViewInject(R.id.iv_pic_4)
    ImageView picImage4;

    /**
     * Wall-clock milliseconds of the most recent comment click, set in onOfferUserClick.
     */
    long clickTime;


    // *******************筛选**************************/

    private int selectedFilter = -1;

    @ViewInject(R.id.iv_arrow_time)
    private ImageView timeArrow;
    @ViewInject(R.id.iv_arrow_region)
    private ImageView regionArrow;
    @ViewInject(R.id.iv_arrow_type)
    private ImageView typeArrow;
    @ViewInject(R.id.iv_arrow_color)
    private ImageView colorArrow;

    @ViewInject(R.id.tv_filter_time)
    private TextView timeText;
    @ViewInject(R.id.tv_filter_region)
    private TextView regionText;
    @ViewInject(R.id.tv_filter_type)
    private TextView typeText;
    @ViewInject(R.id.tv_filter_color)
    private TextView colorText;

    /**
     * arrowViews and filterTexts are parallel arrays indexed 0 time, 1 region, 2 type, 3 colour,
     * matching selectedFilter and the popup positions. They are built in setupViews, so filter
     * clicks must not arrive before it runs.
     */
    private ImageView[] arrowViews;
    TextView[] filterTexts;

    @ViewInject(R.id.ll_stones)
    PullToRefreshListView listView;

    OfferAdapter adapter;


    // *******************界面控制**************************/

    ArrayList<Offer> stones = new ArrayList<>();

    /**
     * One-based offer page; pull-down resets it and pull-up increments it before loadStones sends
     * it.
     */
    int page = 1;
    Response.ErrorListener errorListener = new StoneInfoErrorListener(this);

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadStones();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        loadStones();
    }

    Response.Listener<String> offerListener = new StoneInfoOfferListener(this);


    /**
     * Filter values sent by loadStones; updateFilterTitle treats 0, and a region of "", "地区" or
     * "全部", as not filtering.
     */
    int timeFilter = 0;
    String regionName = "";
    int categoryId = 0;
    int colorFilter = 0;

    private void loadStones() {
        ApiRequester.viewOffer(TAG, page, timeFilter, regionName, categoryId, colorFilter, offerListener, errorListener);
    }


    /**
     * 时间
     */
    @OnClick(R.id.ll_filter_time)
    public void clickFilterTime(View view) {
        // Tapping the filter that is already open passes -1, which closes every filter without
        // showing a popup; otherwise it opens the time filter.
        setFilterSelected(selectedFilter == 0 ? -1 : 0);
    }

    @OnClick(R.id.ll_filter_region)
    public void clickFilterRegion(View view) {
        setFilterSelected(selectedFilter == 1 ? -1 : 1);
    }

    @OnClick(R.id.ll_filter_type)
    public void clickFilterType(View view) {
        setFilterSelected(selectedFilter == 2 ? -1 : 2);
    }

    @OnClick(R.id.ll_filter_color)
    public void clickFilterColor(View view) {
        setFilterSelected(selectedFilter == 3 ? -1 : 3);
    }

    /**
     * Takes -1 to 3. The chosen index gets a visible arrow, an up icon and highlight colour; every
     * other index gets a down icon. Its text goes grey only when the text still equals its tag,
     * the default label. For example, a region text of "广东" against the tag "地区" stays
     * highlighted.
     */
    void setFilterSelected(int position) {
        this.selectedFilter = position;
        for (int i = 0; i < arrowViews.length; i++) {
            if (position == i) {
                arrowViews[i].setVisibility(View.VISIBLE);
                // 向上箭头
                filterTexts[i].setCompoundDrawablesWithIntrinsicBounds(R.mipmap.top,0,0,0);
                filterTexts[i].setTextColor(getResources().getColor(R.color.color_19b0dd));
            } else {
                arrowViews[i].setVisibility(View.INVISIBLE);
                // 向下箭头
                filterTexts[i].setCompoundDrawablesWithIntrinsicBounds(R.mipmap.bottom,0,0,0);
                if (filterTexts[i].getText().toString().equals(filterTexts[i].getTag())) {
                    filterTexts[i].setTextColor(getResources().getColor(R.color.color_888888));
                } else {
                    filterTexts[i].setTextColor(getResources().getColor(R.color.color_19b0dd));
                }
            }
        }

        showFilterPopup(position);
    }

    private void showFilterPopup(int position) {
        if (-1 != position) {
            // A new ListView and popup are built on every open, so no popup state carries over
            // between opens.
            ListView listView = new ListView(this);
            // Arrays are looked up by name, filter_0 to filter_3. All four must exist, including
            // filter_2, because it is read before the category names replace it (and stays when
            // none are loaded); a missing name makes getStringArray throw.
            String[] items = getResources().getStringArray(
                    getResources().getIdentifier("filter_" + position, "array",
                            ClientApplication.getInstance().getPackageName()));

            // For the type filter, category names from bigCategories replace the static array when
            // there are any; the array starts with "全部".
            if (position == 2) {
                String[] names = getCategoryNames();
                items = names != null ? names : items;
            }
            log.warn("index=" + position);
            log.warn("items=" + items);
            FilterAdapter filterAdapter = new FilterAdapter(this, R.layout.filter_item, Arrays.asList(items));
            // The button's current text marks the matching row, so the value already chosen shows
            // its cancel label.
            filterAdapter.setSelectedItem(filterTexts[position].getText().toString());
            listView.setBackgroundResource(R.color.color_ffffff);
            listView.setAdapter(filterAdapter);

            // The popup is focusable and gets a background drawable, which lets touches outside it
            // and the back key dismiss it.
            final PopupWindow popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOnDismissListener(new StoneInfoPopupDismissListener(this));

            // Anchored under the colour arrow, the last filter's, so every popup drops below the
            // filter bar at the same spot.
            popupWindow.showAsDropDown(colorArrow);
            listView.post(new StoneInfoAdapterNotifyTask(this,filterAdapter));

            // The click listener gets the filter index, the exact items shown and the popup, so it
            // can apply the chosen value and dismiss.
            listView.setOnItemClickListener(new StoneInfoFilterItemClickListener(this,position,items,popupWindow));
        }
    }

    /**
     * onRightClick calls this with pos 1 after hiding the filter bar. It then resets every filter
     * but the mode's own, restores the labels and reloads after 100 ms. index names the filter
     * kept: 2 (type) in category mode, 1 (region) in region mode. The right icon is "no" when no
     * other filter is active.
     */
    void updateFilterTitle(int pos) {

        int index = 2;
        //类目方式
        if (TYPE_CATEGORY == getIntent().getIntExtra(EXTRA_STONE_TYPE,TYPE_DEFAULT)) {
            log.debug("sadasdasd  "+regionName+timeFilter+colorFilter);
            // With only the mode's own filter in use, there is nothing extra to reset and the icon
            // stays at "no".
            if ((regionName.equals("地区") || regionName.equals("全部") || regionName.length() == 0) && timeFilter == 0 && colorFilter == 0) {
                setRightDrawable(R.drawable.filter_commodity_no);
            } else {
                if (pos == 1) {
                    setRightDrawable(R.drawable.filter_commodity_no);
                    timeFilter = 0;
                    regionName = "地区";
                    colorFilter = 0;
                    timeText.setText("时间");
                    // The region label goes back to its tag, the default text set in setupViews.
                    regionText.setText(regionText.getTag().toString());
                    colorText.setText("颜色");

                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    listView.postDelayed(new StoneInfoRegionResetRefreshTask(this), 100);

                } else {
                    setRightDrawable(R.drawable.filter_commodity_yes);
                }
            }


            // The title shows the chosen category when one is set and falls back to "多石汇"
            // otherwise.
            if (typeText.getText().length() > 0 && !typeText.getText().equals("分类")) {
                setTitle(typeText.getText().toString());
                index = 2;
            } else {
                setTitle("多石汇");
                index = 2;
            }

            // 地区方式
        } else if (TYPE_REGION == getIntent().getIntExtra(EXTRA_STONE_TYPE,TYPE_DEFAULT)) {
            if (timeFilter == 0 && categoryId == 0 && colorFilter == 0) {
                setRightDrawable(R.drawable.filter_commodity_no);
            } else {
                if (pos == 1) {
                    setRightDrawable(R.drawable.filter_commodity_no);
                    timeFilter = 0;
                    categoryId = 0;
                    colorFilter = 0;
                    timeText.setText("时间");
                    typeText.setText("分类");
                    colorText.setText("颜色");

                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    listView.postDelayed(new StoneInfoCategoryResetRefreshTask(this), 100);

                } else {
                    setRightDrawable(R.drawable.filter_commodity_yes);
                }
            }


            if (regionText.getText().length() > 0 && !regionText.getText().equals("地区")) {
                setTitle(regionText.getText().toString());
                index = 1;
            } else {
                setTitle("多石汇");
                index = 1;
            }
        }

        // After a reset, each filter except the mode's own gets the grey down-arrow look; the
        // mode's filter keeps its highlight.
        if (pos == 1) {
            for (int i = 0; i < arrowViews.length; i++) {
                if (index != i) {
                    arrowViews[i].setVisibility(View.INVISIBLE);
                    // 向下箭头
                    filterTexts[i].setCompoundDrawablesWithIntrinsicBounds(R.mipmap.bottom,0,0,0);
                    filterTexts[i].setTextColor(getResources().getColor(R.color.color_888888));
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stone_info);
        // Tapping the title bar uses a listener whose name says it scrolls the list back to the
        // top.
        findViewById(R.id.title).setOnClickListener(new StoneInfoScrollTopClickListener(this));
    }

    @Override
    protected void onRightClick(View v) {
        if (filterBar.getVisibility() == View.VISIBLE) {
            filterBar.setVisibility(View.GONE);
            updateFilterTitle(1);
        } else {
            filterBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setupViews(View view) {
        // This injects the content view only; the picture views sit in the header layout, which is
        // injected separately once it is inflated.
        ViewUtils.inject(this);
        setTitle(getString(R.string.stone_info_title));
        setRightDrawable(R.drawable.filter_commodity_no);
        filterBar.setVisibility(View.GONE);

        arrowViews = new ImageView[]{timeArrow, regionArrow, typeArrow, colorArrow};
        filterTexts = new TextView[]{timeText, regionText, typeText, colorText};
        // Each tag holds the default label, and setFilterSelected compares the shown text to it to
        // tell whether a value was chosen.
        timeText.setTag("时间");
        regionText.setTag("地区");
        typeText.setTag("分类");
        colorText.setTag("颜色");

        adapter = new OfferAdapter(this, R.layout.view_stone, stones);
        adapter.setCommentClickListener(this);

        listView.getRefreshableView().setFastScrollEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(new StoneInfoScrollListener(this));

        View headerView = View.inflate(this, R.layout.recommend_company_title, null);
        listView.getRefreshableView().addHeaderView(headerView);
        ViewUtils.inject(this, headerView);

        // This may be null or empty, and then getCategoryNames returns null.
        bigCategories = DataManager.getInstance().getBigCategories();

        //类目方式
        if (TYPE_CATEGORY == getIntent().getIntExtra(EXTRA_STONE_TYPE,TYPE_DEFAULT)) {
            categoryId = getIntent().getIntExtra(EXTRA_VALUE, 0);

            log.info("EXTRA_TYPE_CATEGORY " + categoryId);

            String[] items = getCategoryNames();
            log.info("items=" + items);
            if (items != null) {
                if (categoryId == 0) {
                    typeText.setText(typeText.getTag().toString());
                    typeText.setTextColor(getResources().getColor(R.color.color_888888));
                    setTitle("多石汇");
                } else {
                    // The category id is used directly as an index where 0 is "全部", so id k names
                    // bigCategories.get(k - 1); ids above the category count are out of range.
                    typeText.setText(items[categoryId]);
                    setTitle(items[categoryId]);
                    typeText.setTextColor(getResources().getColor(R.color.color_19b0dd));
                }
                // The first offer load is scheduled only when category names exist; with none,
                // this mode loads no offers at start.
                listView.postDelayed(new StoneInfoRefreshOnStartTask(this), 100);
            } else {
                log.warn("items is null");
            }

            // Requests recommendations with search type "2", the category id as a string, no
            // region and page 1.
            ApiRequester.indexSearch(TAG, "2", categoryId + "", null
                    , 1, recommendListener, errorListener);

            // 地区方式
        } else if (TYPE_REGION == getIntent().getIntExtra(EXTRA_STONE_TYPE,TYPE_DEFAULT)) {
            regionName = getIntent().getStringExtra(EXTRA_VALUE);

            log.info("EXTRA_TYPE_REGION " + regionName);

            if (TextUtils.isEmpty(regionName)) {
                setTitle("多石汇");
                regionText.setText(regionText.getTag().toString());
                regionText.setTextColor(getResources().getColor(R.color.color_888888));
            } else {
                setTitle(regionName);
                regionText.setText(regionName);
                regionText.setTextColor(getResources().getColor(R.color.color_19b0dd));
            }

            // Region mode always schedules the first load, whether or not a region name was given.
            listView.postDelayed(new StoneInfoRegionRefreshOnStartTask(this), 100);


            // Requests recommendations with search type "4" and the region name, with no category.
            ApiRequester.indexSearch(TAG, "4", null, regionName
                    , 1, recommendListener, errorListener);
        }

    }


    Response.Listener<String> recommendListener = new StoneInfoRecommendListener(this);

    @OnClick(R.id.iv_pic_1)
    public void clickPic1(View view) {
        // Each header picture's tag is expected to hold a Recommend; a picture with no tag gives
        // null, which openRecommend handles separately.
        Recommend recommend = (Recommend) view.getTag();
        openRecommend(recommend);
    }

    @OnClick(R.id.iv_pic_2)
    public void clickPic2(View view) {
        Recommend recommend = (Recommend) view.getTag();
        openRecommend(recommend);
    }

    @OnClick(R.id.iv_pic_3)
    public void clickPic3(View view) {
        Recommend recommend = (Recommend) view.getTag();
        openRecommend(recommend);
    }

    @OnClick(R.id.iv_pic_4)
    public void clickPic4(View view) {
        Recommend recommend = (Recommend) view.getTag();
        openRecommend(recommend);
    }

    /**
     * A non-null Recommend opens CorporationActivity with its id, photo URL and name. With null, a
     * user id of 0 leads to LoginActivity, and any other user id opens ChatActivity with the fixed
     * userId extra shown.
     */
    void openRecommend(Recommend recommend) {
        if (recommend != null) {
            int corporationid = recommend.corporationHomeId;
            String photoUrl = recommend.getCorporationPhotoUrl();
            String name = recommend.corporationHome.corporationHomeName;
            Intent intent = new Intent(StoneInfoActivity.this, CorporationActivity.class);
            intent.putExtra(CorporationActivity.EXTRA_CORPORATION_ID, corporationid);
            intent.putExtra(CorporationActivity.EXTRA_CORPORATION_PHOTO, photoUrl);
            intent.putExtra(CorporationActivity.EXTRA_CORPORATION_NAME, name);
            startActivity(intent);

        } else {
            if (DataManager.getInstance().getUserId() == 0) {
                startActivity(new Intent(StoneInfoActivity.this, LoginActivity.class));
            } else {

                Intent intent = new Intent(StoneInfoActivity.this, ChatActivity.class);
                intent.putExtra("userId", "6");
                startActivity(intent);
            }
        }
    }

    /**
     * Returns null when there are no categories; otherwise it returns one more entry than the
     * categories, with "全部" first. For example, categories A and B give ["全部", "A", "B"].
     */
    private String[] getCategoryNames() {
        String[] items = null;
        if (bigCategories != null && bigCategories.size()>0) {
            items = new String[bigCategories.size() + 1];
            items[0] = "全部";

            log.info("bigCategories.get(i).bigCategoryName =" );
            for (int i = 0; i < bigCategories.size(); i++) {
                log.info("bigCategories.get(i).bigCategoryName =" + bigCategories.get(i).bigCategoryName);
                items[i + 1] = bigCategories.get(i).bigCategoryName;
            }
        }
        return items;
    }

    class FilterAdapter extends GenericListAdapter<String> {
        public FilterAdapter(Context context, int layoutResId, List<String> objects) {
            super(context, layoutResId, objects);
        }

        private String selectedItem;

        /**
         * Notifies the adapter so that visible rows rebind against the new selection.
         */
        public void setSelectedItem(String item) {
            selectedItem = item;
            notifyDataSetChanged();
        }

        @Override
        public GenericListAdapter<String>.ViewHolder<String> createViewHolder() {
            return new FilterHolder();
        }

        class FilterHolder extends GenericListAdapter<String>.ViewHolder<String> {

            @ViewInject(R.id.tv_name)
            TextView nameText;
            @ViewInject(R.id.tv_cancel)
            TextView cancelText;

            @Override
            public void bind(String item, int position) {
                nameText.setText(item);
                // The null check means that with no selection, every row shows the normal colour
                // and a hidden cancel label.
                if (selectedItem != null && selectedItem.equals(FilterAdapter.this.getItem(position))) {
                    cancelText.setVisibility(View.VISIBLE);
                    nameText.setTextColor(StoneInfoActivity.this.getResources().getColor(R.color.color_19b0dd));
                } else {
                    cancelText.setVisibility(View.INVISIBLE);
                    nameText.setTextColor(StoneInfoActivity.this.getResources().getColor(R.color.color_4c4c4c));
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

            // The offer tag is set in onOfferUserClick; a commit before any comment click leaves
            // it null.
            Offer offer = (Offer) commentBar.getTag();
            User replyUser = (User) commentBar.getTag(R.id.tv_view_comment);

            // The offer itself is updated and the adapter notified before the request is sent, so
            // the comment shows without waiting for the server.
            offer.addDiscuss(content, replyUser);
            offer.discussCount++;

            log.info("getUserId="+DataManager.getInstance().getUserId());
            adapter.notifyDataSetChanged();

            // A reply-user id of 0 is sent when the comment is on the offer rather than a reply.
            ApiRequester.discussOffer(TAG, offer.offerId, offer.userId, replyUser==null? 0 :replyUser.userId, content, commentListener,
                    errorListener);
        }


    }

    Response.Listener<String> commentListener = new StoneInfoCommentListener(this);

    @Override
    public void onOfferClick(Offer offer) {
        onOfferUserClick(offer, null);
    }

    @Override
    public void onOfferUserClick(Offer offer, User user) {
        log.info("onCommentClick");
        clickTime = System.currentTimeMillis();

        commentBar.setTag(offer);
        commentBar.setTag(R.id.tv_view_comment, user);
        // When the bar is already visible, the tags change to the new target but the focus, hint
        // and keyboard steps are skipped, so the hint keeps its earlier text.
        if (commentBar.getVisibility() == View.GONE) {
            commentBar.setVisibility(View.VISIBLE);

            commentInput.requestFocus();
            if (user != null) {
                commentInput.setHint("回复:" + user.userNickname);
            } else {

                commentInput.setHint("添加评论");
            }

            // Runs StoneInfoShowKeyboardTask 100 ms later, after focus has moved to the input.
            commentBar.postDelayed(new StoneInfoShowKeyboardTask(this), 100);
        }
    }
}
