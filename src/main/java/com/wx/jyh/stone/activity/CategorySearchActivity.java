/*
 * Paged list of small categories for one parent category and keyword, read from the launching
 * Intent and shown three to a row. setupViews reads the extras, attaches a CategoryAdapter over
 * the shared rows list and posts a delayed first load. Pull-down resets page to 1 and pull-up
 * advances it; both call loadPage, which asks ApiRequester for 24 items of the current page.
 * fillCategories takes a flat list, cuts it into three-slot arrays appended to rows and hands rows
 * back to the adapter, and the holder hides the slots left null.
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
import com.wx.jyh.stone.model.SmallCategory;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.jyh.stone.ui.widget.StoneViewSmall;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.views.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**更多小类列表页面
 */
public class CategorySearchActivity extends BaseTitleActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Intent extra keys the caller sets: the keyword string, the category id (0 when absent) and
	 * the category name used as the title.
	 */
	public static final String KEYWORD_EXTRA = "extra_keyword";
	public static final String CATEGORY_ID_EXTRA = "extra_category_id";
	public static final String CATEGORY_NAME_EXTRA = "extra_category_name";
	@ViewInject(R.id.ll_attention)
	PullToRefreshListView listView;
	CategoryAdapter adapter;
	Response.ErrorListener errorListener = new CategorySearchErrorListener(this);
	/**
	 * Each element is one list row with exactly three slots; only the last row built from a list
	 * may have null in slots 1 and 2.
	 */
	ArrayList<SmallCategory[]> rows = new ArrayList<>();
	private String keyword;
	int categoryId;
	String categoryName;
	/**
	 * 1-based page index sent with each request.
	 */
	int page = 1;
	Response.Listener<String> responseListener = new CategorySearchResponseListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_search);
		TitleView title = (TitleView) findViewById(R.id.title);
		title.setOnClickListener(new CategorySearchRefreshClickListener(this));
	}


	@Override
	protected void setupViews(View rootView) {
		ViewUtils.inject(this, rootView);
		keyword = getIntent().getStringExtra(KEYWORD_EXTRA);
		categoryId = getIntent().getIntExtra(CATEGORY_ID_EXTRA, 0);
		categoryName = getIntent().getStringExtra(CATEGORY_NAME_EXTRA);
		setTitle(categoryName);
		adapter = new CategoryAdapter(this, R.layout.view_tag_search_list, rows);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		// The first load is posted 200 ms after setup instead of running inline.
		listView.postDelayed(new CategorySearchReloadRunnable(this), 200);
	}

	class CategoryAdapter extends GenericListAdapter<SmallCategory[]> {

		public CategoryAdapter(Context context, int layoutId, List<SmallCategory[]> items) {
			super(context, layoutId, items);
		}

		@Override
		public ViewHolder<SmallCategory[]> createViewHolder() {
			return new CategoryHolder();
		}

		class CategoryHolder extends ViewHolder<SmallCategory[]> {

			@ViewInject(R.id.svs_item_1)
			StoneViewSmall itemOne;
			@ViewInject(R.id.svs_item_2)
			StoneViewSmall itemTwo;
			@ViewInject(R.id.svs_item_3)
			StoneViewSmall itemThree;

			@Override
			public void bind(SmallCategory[] item, int position) {
				itemOne.showPicOnly();
				itemOne.bindCategoryGrid(item[0],3);
				if (item[1] == null) {
					itemTwo.setVisibility(View.INVISIBLE);
				} else {
					itemTwo.setVisibility(View.VISIBLE);
					itemTwo.showPicOnly();
					itemTwo.bindCategoryGrid(item[1],3);
				}
				if (item[2] == null) {
					itemThree.setVisibility(View.INVISIBLE);
				} else {
					itemThree.setVisibility(View.VISIBLE);
					itemThree.showPicOnly();
					itemThree.bindCategoryGrid(item[2],3);
				}
			}
		}
	}

	public void fillCategories(ArrayList<SmallCategory> smallCategories) {
		// Rounds up: 7 items give 7/3+1 = 3 rows, 6 items give exactly 2, and an empty list gives
		// 0 rows and adds nothing.
		int length = smallCategories.size() % 3 == 0 ? (smallCategories.size() / 3) : (smallCategories.size() / 3 + 1);
		log.debug("length=" + length);
		log.debug("smallCategories.size()=" + smallCategories.size());
		for (int i = 0; i < length; i++) {
			SmallCategory[] categories = new SmallCategory[3];
			categories[0] = smallCategories.get(i * 3);
			// A slot is filled only when its index is within the list; with 7 items, row 2 puts
			// index 6 in slot 0, while indices 7 and 8 exceed size-1 = 6, so slots 1 and 2 stay
			// null.
			categories[1] = i * 3 + 1 > smallCategories.size() - 1 ? null : smallCategories.get(i * 3 + 1);
			log.debug(1111111 + "" + (i * 3 + 2 > smallCategories.size() - 1 ? null : smallCategories.get(i * 3 + 2)));
			categories[2] = i * 3 + 2 > smallCategories.size() - 1 ? null : smallCategories.get(i * 3 + 2);
			rows.add(categories);
		}
		// New rows are appended to the existing ones and the whole list is handed back to the
		// adapter.
		adapter.setItems(rows);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		loadPage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is incremented before the request, so the request asks for the next page.
		page++;
		loadPage();
	}

	private void loadPage() {
		// 24 per page is a multiple of three, so each full page fills whole rows.
		ApiRequester.viewMoreSmallCategory(TAG, categoryId, keyword, page, 24, responseListener, errorListener);
	}
}
