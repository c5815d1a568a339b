/*
 * Shows Offer items two per row in a pull-to-refresh list, loaded page by page through
 * ApiRequester.viewInterest with the type code "1". onCreateView sets up the list, the adapter
 * over rows and the refresh listener, then posts a NeedsRefreshRunnable 100 ms later. The pull
 * handlers move the shared page counter and call requestOffers, whose replies go to
 * responseListener and errorListener. addOffers is public so fetched results can be packed into
 * the rows list the adapter was built on.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.jyh.stone.ui.widget.StoneViewSmall;
import com.wx.xframework.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AttentionNeedsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.ll_attention)
    PullToRefreshListView listView;
    private NeedsAdapter adapter;
    Response.ErrorListener errorListener = new NeedsErrorListener(this);
    //解析结果以行数据为单位存放在rows中
    ArrayList<Offer[]> rows = new ArrayList<Offer[]>();
    /**
     * 1-based page number sent with each request; pull-down resets it to 1 and pull-up increments
     * it.
     */
    int page = 1;
    Response.Listener<String> responseListener = new NeedsResponseListener(this);

    /**
     * Packs offers into two-slot rows, first filling an open right slot in the last row. Example:
     * last row [A, null] and input [B, C, D, E]: B fills the gap, 3 remain, so lineNum is 2,
     * giving rows [C, D] and [E, null]. The passed list is changed, because the element that fills
     * the gap is removed from it.
     */
    public void addOffers(ArrayList<Offer> offerList) {
        if (!rows.isEmpty()) {//目前不支持一行显示3个，2个
            Offer[] lastRow = rows.get(rows.size() - 1);
            if (lastRow[1] == null) {//补齐每行的个数为2个
                lastRow[1] = offerList.get(0);
                offerList.remove(0);
            }
        }
        // Rounds size / 2 up, so 5 offers give 3 rows and an odd one out gets a row of its own.
        int lineNum = offerList.size() % 2 == 0 ? offerList.size() / 2 : (offerList.size() / 2) + 1;
        for (int k = 0; k < lineNum; k++) {
            // The second slot is null when index k*2+1 is past the end, and bind reads that null
            // as an empty right cell.
            Offer[] row = new Offer[]{offerList.get(k * 2), (k * 2 + 1) > (offerList.size() - 1) ? null : offerList.get(k * 2 + 1)};
            rows.add(row);
        }
        adapter.setItems(rows);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_needs, null);
        ViewUtils.inject(this, v);

        // The adapter is given the same rows list that addOffers appends to.
        adapter = new NeedsAdapter(getActivity(), R.layout.view_stone_content_small, rows);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // 从服务器拉取数据
        listView.postDelayed(new NeedsRefreshRunnable(this), 100);
        return v;
    }

    private void requestOffers() {
        ApiRequester.viewInterest(TAG, "1", page, responseListener, errorListener);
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

    private class NeedsAdapter extends GenericListAdapter<Offer[]> {

        public NeedsAdapter(Context context, int resId, List<Offer[]> items) {
            super(context, resId, items);
        }

        @Override
        public ViewHolder<Offer[]> createViewHolder() {
            return new NeedsHolder();
        }

        class NeedsHolder extends ViewHolder<Offer[]> {
            @ViewInject(R.id.svs_item_1)
            StoneViewSmall leftView;
            @ViewInject(R.id.svs_item_2)
            StoneViewSmall rightView;

            @Override
            public void bind(Offer[] offers, int position) {
                leftView.hideTagsAndNeed();
                leftView.setOffer(offers[0]);
                // INVISIBLE rather than GONE keeps the right cell's layout space, so the left item
                // stays in its half of the row.
                if (offers[1] == null)
                    rightView.setVisibility(View.INVISIBLE);
                else {
                    // Visibility is set back explicitly, so a holder that hid its right view for
                    // an odd last row still shows both cells if it is bound again to a full row.
                    rightView.setVisibility(View.VISIBLE);
                    rightView.hideTagsAndNeed();
                    rightView.setOffer(offers[1]);
                }
            }
        }
    }
}
