/*
 * Shows small categories two per row in a pull-to-refresh list. The endpoint depends on the user
 * id held in the base fragment's data. For the current user, the list comes from viewInterest with
 * the type code "3". For anyone else, it comes from viewUserHomePageInterestSmallCategory for that
 * id. onCreateView sets up the adapter over rows and posts a TagsRefreshRunnable after 100 ms. The
 * pull handlers move the page counter and call requestTags, and addTags packs results into rows
 * for the adapter.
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
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.SmallCategory;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.jyh.stone.ui.widget.StoneViewSmall;
import com.wx.xframework.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AttentionTagsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.ll_attention)
    PullToRefreshListView listView;
    private TagsAdapter adapter;
    Response.ErrorListener errorListener = new TagsErrorListener(this);
    //解析结果以行数据为单位存放在rows中
    ArrayList<SmallCategory[]> rows = new ArrayList<>();
    /**
     * 1-based page number; pull-down resets it to 1 and pull-up increments it before requesting.
     */
    int page = 1;
    Response.Listener<String> responseListener = new TagsResponseListener(this);

    /**
     * Packs tags into two-slot rows. The first new tag goes into an empty right slot of the last
     * row and is removed from tagList. Example: last row [T1, null] and input [T2, T3]: T2 fills
     * the gap, one tag remains, so lineNum is 1, giving the row [T3, null].
     */
    public void addTags(ArrayList<SmallCategory> tagList) {
        if (!rows.isEmpty()) {//目前不支持一行显示3个，2个
            SmallCategory[] lastRow = rows.get(rows.size() - 1);
            if (lastRow[1] == null) {//补齐每行的个数为2个
                lastRow[1] = tagList.get(0);
                tagList.remove(0);
            }
        }
        // Rounds size / 2 up, so an odd count ends with a row whose second slot is null.
        int lineNum = tagList.size() % 2 == 0 ? tagList.size() / 2 : (tagList.size() / 2) + 1;
        for (int k = 0; k < lineNum; k++) {
            // Indexes past the end of tagList become null, which bind shows as an empty right
            // cell.
            SmallCategory[] row = new SmallCategory[]{tagList.get(k * 2), (k * 2 + 1) > (tagList.size() - 1) ? null : tagList.get(k * 2 + 1)};
            rows.add(row);
        }
        adapter.setItems(rows);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_attention_other_tags, null);
        ViewUtils.inject(this, v);
        // The adapter shares the rows list that addTags appends to.
        adapter = new TagsAdapter(getActivity(), R.layout.view_stone_content_small, rows);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // 从服务器拉取数据
        listView.postDelayed(new TagsRefreshRunnable(this), 100);
        return v;
    }

    private void requestTags() {
        // data comes from BaseFragment, and its string form is taken as the id of the user whose
        // tags are listed. It must be set before any refresh runs, or toString throws.
        String uid = data.toString();
        if (DataManager.getInstance().isCurrentUserId(uid))//第三个参数都是用page
            ApiRequester.viewInterest(TAG, "3", page, responseListener, errorListener);
        else
            ApiRequester.viewUserHomePageInterestSmallCategory(TAG, uid, page, responseListener, errorListener);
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

    private class TagsAdapter extends GenericListAdapter<SmallCategory[]> {

        public TagsAdapter(Context context, int resId, List<SmallCategory[]> items) {
            super(context, resId, items);
        }

        @Override
        public ViewHolder<SmallCategory[]> createViewHolder() {
            return new TagsAdapter.TagsHolder();
        }

        class TagsHolder extends ViewHolder<SmallCategory[]> {
            @ViewInject(R.id.svs_item_1)
            StoneViewSmall leftView;
            @ViewInject(R.id.svs_item_2)
            StoneViewSmall rightView;

            @Override
            public void bind(SmallCategory[] tags, int position) {
                // Both cells get showPicOnly before their category is set.
                leftView.showPicOnly();
                leftView.setSmallCategory(tags[0]);
                // INVISIBLE keeps the empty right cell's space. The else branch makes the cell
                // visible again if this holder hid it for an earlier odd row.
                if (tags[1] == null)
                    rightView.setVisibility(View.INVISIBLE);
                else {
                    rightView.setVisibility(View.VISIBLE);
                    rightView.showPicOnly();
                    rightView.setSmallCategory(tags[1]);

                }
            }
        }
    }
}
