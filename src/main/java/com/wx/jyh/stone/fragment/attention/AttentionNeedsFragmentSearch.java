/*
 * Shows Offer search results two per row. The first rows come from the JSON that the
 * SearchActivity host keeps in needResult, and later pages come from
 * ApiRequester.mixedSearchByType with the "xq" type code and the current keyword.
 * parseSearchResult copies the keyword from the activity and rebuilds rows from that cached JSON.
 * It runs at view creation, and again in onHiddenChanged when the activity's keyword differs. The
 * pull handlers move the page counter and request more, with replies handed to responseListener
 * and errorListener. The holders read the shared keyword field each time they bind. The host must
 * be a SearchActivity, or the casts throw ClassCastException.
 */
package com.wx.jyh.stone.fragment.attention;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.activity.SearchActivity;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.OfferList;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.jyh.stone.ui.widget.StoneViewSmall;
import com.wx.xframework.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AttentionNeedsFragmentSearch extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.ll_attention)
    PullToRefreshListView listView;
    private SearchNeedsAdapter adapter;

    Response.ErrorListener errorListener = new NeedsSearchErrorListener(this);
    //解析结果以行数据为单位存放在rows中
    ArrayList<Offer[]> rows = new ArrayList<Offer[]>();
    int page = 1;
    Response.Listener<String> responseListener = new NeedsSearchResponseListener(this);
    /**
     * Keyword the current rows were parsed for; onHiddenChanged compares against it, and it is
     * passed to every cell through setKeyWords.
     */
    private String keyword;

    /**
     * Packs offers into two-slot rows. The first new offer goes into an open right slot of the
     * last row and is removed from the passed list. Example: after a full last row, 3 offers give
     * lineNum 2, so the rows are [a, b] and [c, null].
     */
    public void addOffers(ArrayList<Offer> offerList) {
        if (!rows.isEmpty()) {//目前不支持一行显示3个，2个
            Offer[] lastRow = rows.get(rows.size() - 1);
            if (lastRow[1] == null) {//补齐每行的个数为2个
                lastRow[1] = offerList.get(0);
                offerList.remove(0);
            }
        }
        // Ceiling of size / 2, so an odd count ends with a half-filled row.
        int lineNum = offerList.size() % 2 == 0 ? offerList.size() / 2 : (offerList.size() / 2) + 1;
        for (int k = 0; k < lineNum; k++) {
            Offer[] row = new Offer[]{offerList.get(k * 2), (k * 2 + 1) > (offerList.size() - 1) ? null : offerList.get(k * 2 + 1)};
            rows.add(row);
        }
        adapter.setItems(rows);
    }

    //解析搜索页缓存的搜索结果，刷新列表
    public void parseSearchResult() {
        // Set to 1 first, so both page == 1 checks below hold and a parse replaces the rows
        // instead of appending to them.
        page = 1;
        keyword = ((SearchActivity) getActivity()).keyword;
        String stoneJson = ((SearchActivity) getActivity()).needResult;
        // Gson returns null for null input, which falls into the else branch that empties the
        // list.
        OfferList offerList = new Gson().fromJson(stoneJson, OfferList.class);
        if (offerList != null && offerList.offerList != null) {
            // When checkResultCode rejects rCode, rows keep their previous contents and nothing
            // else is done.
            if (!ApiRequester.checkResultCode(offerList.rCode, getBaseActivity()))
                return;
            if (page == 1)
                rows.clear();
            addOffers(offerList.offerList);

        } else {
            if (page == 1)
                rows.clear();
            // With no list in the JSON, the emptied rows are shown and the failure is logged.
            adapter.notifyDataSetChanged();
            log.error(" onResponse error ");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_attention_needs_fragment_search, null);
        ViewUtils.inject(this, v);
        requestOffers();
        adapter = new SearchNeedsAdapter(getActivity(), R.layout.view_stone_content_small, rows);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // Runs after the adapter exists, so addOffers and notifyDataSetChanged have an adapter to
        // update.
        parseSearchResult();
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            //判断搜索关键字是否改变
            String newKeyword = ((SearchActivity) getActivity()).keyword;
            // Only a changed keyword triggers a reparse, so showing the tab again for the same
            // search keeps the list as it was.
            if (!newKeyword.equals(keyword)) {
                //从需求搜索的缓存中解析记录，更新适配器
                parseSearchResult();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        requestOffers();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        requestOffers();
    }

    private void requestOffers() {
        // Sends the keyword, the "xq" type code and the current page.
        ApiRequester.mixedSearchByType(TAG, keyword, "xq", page, responseListener, errorListener);
    }

    private class SearchNeedsAdapter extends GenericListAdapter<Offer[]> {

        public SearchNeedsAdapter(Context context, int resId, List<Offer[]> items) {
            super(context, resId, items);
        }

        @Override
        public ViewHolder<Offer[]> createViewHolder() {
            return new SearchNeedsHolder();
        }

        class SearchNeedsHolder extends ViewHolder<Offer[]> {
            @ViewInject(R.id.svs_item_1)
            StoneViewSmall leftView;
            @ViewInject(R.id.svs_item_2)
            StoneViewSmall rightView;

            @Override
            public void bind(Offer[] offers, int position) {
                // keyword is read from the fragment at bind time, so rows bound after a new parse
                // get the new keyword.
                leftView.setKeyWords(keyword);
                leftView.hideTagsAndNeed();
                leftView.setOffer(offers[0]);
                // A null second slot marks the end of an odd count; INVISIBLE keeps its space. The
                // else branch restores visibility for a holder that hid the cell earlier.
                if (offers[1] == null)
                    rightView.setVisibility(View.INVISIBLE);
                else {
                    rightView.setKeyWords(keyword);
                    rightView.setVisibility(View.VISIBLE);
                    rightView.hideTagsAndNeed();
                    rightView.setOffer(offers[1]);
                }

            }
        }
    }
}
