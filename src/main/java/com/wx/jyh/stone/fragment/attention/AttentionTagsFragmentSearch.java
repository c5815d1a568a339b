/*
 * Shows tag search results grouped by big category: each list row holds one group, up to three
 * small-category cells and a "more" link. parseSearchResult reads the keyword and the cached
 * tagResult JSON from the SearchActivity host. It keeps only groups with at least one small
 * category and then notifies the adapter. It runs at view creation, and again in onHiddenChanged
 * when the activity's keyword has changed. The pull handlers update page and request results
 * through mixedSearchByType with the "fl" type code. The "more" link opens CategorySearchActivity
 * for the group that bind stored as the link's tag.
 */
package com.wx.jyh.stone.fragment.attention;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.activity.CategorySearchActivity;
import com.wx.jyh.stone.activity.SearchActivity;
import com.wx.jyh.stone.model.SmallCategory;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.jyh.stone.ui.widget.StoneViewSmall;
import com.wx.xframework.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AttentionTagsFragmentSearch extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.ll_attention)
    PullToRefreshListView listView;
    SearchTagsAdapter adapter;

    com.android.volley.Response.ErrorListener errorListener = new TagsSearchErrorListener(this);
    //解析结果以行数据为单位存放在rows中
    ArrayList<SmallCategory> rows = new ArrayList<>();
    int page = 1;
    com.android.volley.Response.Listener<String> responseListener = new TagsSearchResponseListener(this);
    /**
     * Keyword of the last parse; compared in onHiddenChanged and passed to the cells and to
     * CategorySearchActivity.
     */
    private String keyword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tags, null);
        ViewUtils.inject(this, v);
        adapter = new SearchTagsAdapter(getActivity(), R.layout.view_tag_search, rows);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        parseSearchResult();
        return v;
    }

    //解析搜索页缓存的搜索结果，刷新列表
    public void parseSearchResult() {
        // Set to 1 first, so the page == 1 checks below hold and every parse replaces the rows.
        page = 1;
        keyword = ((SearchActivity) getActivity()).keyword;
        String tagJson = ((SearchActivity) getActivity()).tagResult;
        Response.MyAttentionTags myAttentionTags = new Gson().fromJson(tagJson, Response.MyAttentionTags.class);
        if (myAttentionTags != null && myAttentionTags.smallCategoryList != null) {
            // When checkResultCode rejects rCode, rows keep their previous contents and the
            // adapter is not notified.
            if (!ApiRequester.checkResultCode(myAttentionTags.rCode, getBaseActivity()))
                return;
            if (page == 1)
                rows.clear();
            rows.addAll(myAttentionTags.smallCategoryList);
            log.debug("stoneList=" + rows);
            //去除一级分类为空的情况
            ArrayList<SmallCategory> nullCategory = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).smallCategoryList == null || rows.get(i).smallCategoryList.size() == 0)
                    nullCategory.add(rows.get(i));
            }
            rows.removeAll(nullCategory);
            // rows was changed in place, and it is the list given to the adapter's constructor, so
            // a notification refreshes the display.
            adapter.notifyDataSetChanged();
        } else {
            // With no parsable list, the rows are emptied and shown empty, and the failure is
            // logged.
            if (page == 1)
                rows.clear();
            adapter.notifyDataSetChanged();
            log.error(" onResponse error ");
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            //判断搜索关键字是否改变
            String newKeyword = ((SearchActivity) getActivity()).keyword;
            // Only a changed keyword triggers a reparse, so showing the tab again keeps the
            // current list.
            if (!newKeyword.equals(keyword)) {
                //从标签搜索的缓存中解析记录，更新适配器
                parseSearchResult();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        requestTags();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        requestTags();
    }

    private void requestTags() {
        // Sends the keyword, the "fl" type code and the current page.
        ApiRequester.mixedSearchByType(TAG, keyword, "fl", page, responseListener, errorListener);
    }

    class SearchTagsAdapter extends GenericListAdapter<SmallCategory> {

        public SearchTagsAdapter(Context context, int resId, List<SmallCategory> items) {
            super(context, resId, items);
        }

        @Override
        public ViewHolder<SmallCategory> createViewHolder() {
            return new SearchTagsHolder();
        }

        class SearchTagsHolder extends ViewHolder<SmallCategory> {
            @ViewInject(R.id.tv_category)
            TextView categoryTitle;
            @ViewInject(R.id.tv_more)
            TextView moreButton;
            @ViewInject(R.id.svs_item_1)
            StoneViewSmall firstView;
            @ViewInject(R.id.svs_item_2)
            StoneViewSmall secondView;
            @ViewInject(R.id.svs_item_3)
            StoneViewSmall thirdView;

            /**
             * 查看更多
             */
            @OnClick(R.id.tv_more)
            public void openCategorySearch(View v) {
                // The group comes from the tag that bind set on this link. The category name extra
                // uses the same "name(count)" format as the title.
                SmallCategory tag = (SmallCategory) v.getTag();
                startActivity(new Intent(getActivity(), CategorySearchActivity.class).putExtra("extra_keyword", keyword).putExtra("extra_category_id", tag.bigCategoryId).putExtra("extra_category_name", tag.bigCategoryName + "(" + tag.searchCount + ")"));
            }

            @Override
            public void bind(SmallCategory category, int position) {
                ArrayList<SmallCategory> smallCategories = category.smallCategoryList;
                // Title is bigCategoryName followed by searchCount in parentheses, e.g. a name X
                // with a count of 12 shows as "X(12)".
                categoryTitle.setText(category.bigCategoryName + "(" + category.searchCount + ")");
                firstView.showPicOnly();
                firstView.setKeyWords(keyword);
                //存储类对象信息到视图对象，供查看更多按钮获取
                moreButton.setTag(category);
                // get(0) is reached only for groups kept by parseSearchResult, which removes those
                // with a null or empty smallCategoryList.
                firstView.bindCategoryGrid(smallCategories.get(0), 3);
                // Cells beyond the group's size are hidden. For example, 2 small categories show
                // the first two cells and make the third INVISIBLE. Only the first three entries
                // are bound.
                if (smallCategories.size() < 2)
                    secondView.setVisibility(View.INVISIBLE);
                else {
                    // Each visible branch restores visibility and setup, so a reused holder that
                    // hid this cell for a smaller group shows it again.
                    secondView.setKeyWords(keyword);
                    secondView.setVisibility(View.VISIBLE);
                    secondView.showPicOnly();
                    secondView.bindCategoryGrid(smallCategories.get(1), 3);
                }
                if (smallCategories.size() < 3)
                    thirdView.setVisibility(View.INVISIBLE);
                else {
                    thirdView.setKeyWords(keyword);
                    thirdView.setVisibility(View.VISIBLE);
                    thirdView.showPicOnly();
                    thirdView.bindCategoryGrid(smallCategories.get(2), 3);
                }
            }
        }
    }
}
