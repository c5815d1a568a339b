/*
 * Shows the tags a user posted, laid out two per list row. The activity reads a user id from its
 * intent and pushes MyTagsFragment with that id as the fragment's data, which the fragment then
 * uses for its title, its requests and its row views. Pulling down sets page to 1 and pulling up
 * adds 1 before loadPage asks for that page. The response and error listener objects are built
 * with the fragment. addCategories packs each batch of categories into two-slot arrays, fills a
 * half-empty last row first, and hands the whole pair list to TagPairAdapter.
 */
package com.wx.jyh.stone.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.SmallCategory;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.jyh.stone.ui.widget.StoneViewSmall;
import com.wx.xframework.base.BaseActivity;
import com.wx.xframework.base.BaseTitleFragment;
import com.wx.xframework.views.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户发布的标签
 */
public class MyTagsActivity extends BaseActivity {

    /**
     * Intent extra key for the id of the user whose tags are listed; onCreate forwards its value
     * to the fragment.
     */
    public static final String EXTRA_USER_ID = "extra_user_id";
    private String userId;

    /**
     * 标签成对出现, 左右两列
     */
    public static class MyTagsFragment extends BaseTitleFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @ViewInject(R.id.ll_tags)
        PullToRefreshListView tagList;
        TagPairAdapter tagAdapter;


        /**
         * Built with a reference to this fragment at field initialisation, so it exists before
         * setupViews runs.
         */
        Response.ErrorListener errorListener = new MyTagsErrorListener(this);

        /**
         * Rows of the list, each a two-slot array of left and right tag; because addCategories
         * fills a half-empty last row before adding more, only the last row can have a null right
         * slot.
         */
        ArrayList<SmallCategory[]> pairs = new ArrayList<SmallCategory[]>();

        /**
         * Page number sent with each request; 1 is the first page.
         */
        int page = 1;

        Response.Listener<String> responseListener = new MyTagsResponseListener(this);

        /**
         * @Description: 把请求结果中的category两两填充到pairs中
         * @param categories
         */
        public void addCategories(ArrayList<SmallCategory> categories) {
            // Tops up the last row first: if its right slot is empty, the first new category moves
            // into it and is removed from the caller's list, so the pairing below starts from the
            // next one.
            if (!this.pairs.isEmpty()) {
                SmallCategory[] categoryPair = this.pairs.get(this.pairs.size() - 1);
                if (categoryPair[1] == null && !categories.isEmpty()) { // 如果最后一个item是只有一个
                    categoryPair[1] = categories.get(0);
                    categories.remove(0);
                }
            }

            int categoryPairCount;
            // Rounds up, e.g. 5 categories give 5 / 2 + 1 = 3 rows: (0,1), (2,3), (4,null); 4
            // categories give 2 rows.
            if (categories.size() % 2 == 0) {
                categoryPairCount = categories.size() / 2;
            } else {
                // 奇数个时最后一对只有一个
                categoryPairCount = categories.size() / 2 + 1;
            }

            for (int i = 0; i < categoryPairCount; i++) {
                SmallCategory[] categoryPair = new SmallCategory[2];
                categoryPair[0] = categories.get(2 * i); // 第一个
                // True only for the last row when the count is odd, e.g. i = 2 with 5 categories
                // checks index 5 > 4.
                if (2 * i + 1 > categories.size() - 1) { // 数组过界
                    categoryPair[1] = null;
                } else {
                    categoryPair[1] = categories.get(2 * i + 1);
                }
                this.pairs.add(categoryPair);
            }

            // The same list object is passed every time, so the adapter gets every row accumulated
            // so far.
            this.tagAdapter.setItems(this.pairs);
        }

        @Override
        protected int getContentLayoutId() {
            return R.layout.fragment_my_tags;
        }

        @Override
        protected void setupViews(View contentView) {
            ViewUtils.inject(this, contentView);

            DataManager manager = DataManager.getInstance();
            // data is the id the activity pushed; the first title is used when it matches the
            // signed-in user.
            if (manager.isCurrentUserId(data.toString())) {
                this.setTitle("我发布的标签");
            } else {
                this.setTitle("发布的标签");
            }

            this.tagAdapter = new TagPairAdapter(getActivity(),
                    R.layout.view_stone_content_small, pairs);
            this.tagList.setAdapter(this.tagAdapter);
            this.tagList.setOnRefreshListener(this);

            // Enters the refreshing state after 100 ms; in this pull-to-refresh library that calls
            // onPullDownToRefresh, which loads page 1.
            this.tagList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyTagsFragment.this.tagList.setRefreshing();
                }
            }, 100);

            // 点击标题滚动到顶部
            TitleView titleView = this.getActivity().findViewById(R.id.title);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps the inner ListView to its first item.
                    tagList.getRefreshableView().setSelection(0);
                }
            });
        }

        private void loadPage() {
            // A progress dialog is shown before the request is sent.
            showProcessDialg();
            String userId  = data.toString();
            // Sends the owner id from the fragment data with the current page; results go to
            // responseListener and failures to errorListener.
            ApiRequester.viewUserHomePagePostSmallCategory(this.TAG, userId, this.page, this.responseListener, this.errorListener);
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            this.page = 1;
            this.loadPage();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Moves on to the next page; a failed request is not rolled back here.
            this.page += 1;
            this.loadPage();
        }

        /*
         * 标签成对显示, 因此Adapter的每一项是SmallCategory[2]而不是单个标签
         */
        class TagPairAdapter extends GenericListAdapter<SmallCategory[]> {

            /**
             * Taken from the fragment data when the adapter is built in setupViews.
             */
            public String ownerId = data.toString();

            public TagPairAdapter(Context ctx, int resId, List<SmallCategory[]> items) {
                super(ctx, resId, items);
            }

            @Override
            public ViewHolder<SmallCategory[]> createViewHolder() {
                return new TagPairViewHolder();
            }

            class TagPairViewHolder extends ViewHolder<SmallCategory[]> {

                @ViewInject(R.id.svs_item_1)
                StoneViewSmall leftItem;

                @ViewInject(R.id.svs_item_2)
                StoneViewSmall rightItem;

                @Override
                public void bind(SmallCategory[] data, int position) {
                    this.leftItem.hideNoteContent();
                    this.leftItem.setSmallCategory(data[0]);
                    // Both items get flag 1 and the list owner's id, whether or not the right slot
                    // is filled.
                    this.leftItem.flag = 1;
                    this.rightItem.flag = 1;
                    this.leftItem.userId = ownerId;
                    this.rightItem.userId = ownerId;
                    // A row with one tag hides the right item with INVISIBLE, which keeps its
                    // space so the left item's width does not change.
                    if (data[1] == null) {
                        this.rightItem.setVisibility(View.INVISIBLE);
                    } else {
                        this.rightItem.setVisibility(View.VISIBLE);
                        this.rightItem.hideNoteContent();
                        this.rightItem.setSmallCategory(data[1]);
                    }
                }
            }
        }
    }//@end of MyTagsFragment

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout supplies fl_container, the id returned by getFragmentContainerId, for the
        // pushed fragment.
        setContentView(R.layout.activity_fl_container);
        ViewUtils.inject(this);

        userId = this.getIntent().getStringExtra(EXTRA_USER_ID);
        // userId becomes the fragment's data; it is null if the extra is missing.
        pushToBackStack(MyTagsFragment.class, userId);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fl_container;
    }
}
