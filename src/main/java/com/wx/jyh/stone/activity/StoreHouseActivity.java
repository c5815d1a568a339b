/*
 * Shows the stone catalogue as a pull-to-refresh list of two-per-row categories that can be
 * filtered by type, colour and texture. setupViews loads the three filter lists from DataManager,
 * binds the adapter and sidebar, and then calls setupPullMode to start the first load. Pull
 * gestures and filter choices change page and the three selected indices. requestStones turns
 * those into ids for ApiRequester. The response listener is built with this activity, and
 * groupByPinyin turns the flat categories list into groupedRows, the two-slot rows the adapter
 * shows.
 */
package com.wx.jyh.stone.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.BigCategory;
import com.wx.jyh.stone.model.SmallCategory;
import com.wx.jyh.stone.model.SmallCategoryColor;
import com.wx.jyh.stone.model.SmallCategoryTexture;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.CategoryAdapter;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.jyh.stone.ui.widget.SideBar;
import com.wx.xframework.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 石材库
 * 
 */
public class StoreHouseActivity extends BaseTitleActivity implements OnRefreshListener2<ListView> {

	@ViewInject(R.id.tv_filter_type) 		TextView filterTypeView;
	@ViewInject(R.id.tv_filter_color) 		TextView filterColorView;
	@ViewInject(R.id.tv_filter_texture) 	TextView filterTextureView;
	
	/**
	 * Filter options for the three pop-ups, each with a "全部" entry at position 0 added in
	 * setupViews; the chosen position in each list is kept in bigIndex, colorIndex and
	 * textureIndex.
	 */
	List<BigCategory> bigCategories;
	List<SmallCategoryColor> colorCategories;
	List<SmallCategoryTexture> textureCategories;

	@ViewInject(R.id.sidebar) private SideBar sideBar;	
	@ViewInject(R.id.ll_stones) 		PullToRefreshListView listView;
	@ViewInject(R.id.section_title) 	TextView sectionTitleView;
	
	/**
	 * The adapter reads groupedRows, so rows must be rebuilt there (see groupByPinyin) and not in
	 * categories for the list to change.
	 */
	CategoryAdapter adapter;
	ArrayList<SmallCategory[]> groupedRows = new ArrayList<SmallCategory[]>();
	ArrayList<SmallCategory> categories = new ArrayList<SmallCategory>();
	
	/**
	 * page starts at 1 and is reset by pull-down; an index of -1 means nothing has been picked yet
	 * in that filter.
	 */
	int page = 1;
	int bigIndex = -1;
	int colorIndex = -1;
	int textureIndex = -1;
	
	/**
	 * Both listeners are built with this activity at field-initialisation time, so they exist
	 * before onCreate runs.
	 */
	ErrorListener errorListener = new StoreHouseErrorListener(this);

	Listener<String> responseListener = new StoreHouseListListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_house);
	}

	@Override
	protected void setupViews(View view) {
		ViewUtils.inject(this, view);
		setTitle("石材库");

		bigCategories = DataManager.getInstance().getSearchableBigCategories();
		colorCategories = DataManager.getInstance().getSmallCategoryColors();
		textureCategories = DataManager.getInstance().getSmallCategoryTextures();
		// Inserting at index 0 shifts every DataManager entry down by one, so a selected index of
		// n refers to the (n-1)th loaded category.
		bigCategories.add(0, BigCategory.create("全部", 0));
		colorCategories.add(0, SmallCategoryColor.create("全部", 0));
		textureCategories.add(0,SmallCategoryTexture.create("全部", 0));
		
		adapter = new CategoryAdapter(this, groupedRows);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		// The sidebar gets the inner ListView and not the pull-to-refresh wrapper, together with
		// the same adapter, so it works on the real rows.
		sideBar.setListView(listView.getRefreshableView(), adapter);

		listView.setOnScrollListener(new StoreHouseScrollListener(this));
		
		// Must run after the adapter and refresh listener are set, because it posts the first
		// refresh.
		setupPullMode();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts from the first page.
		page = 1;
		requestStones();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up asks for the next page; page only grows here and only resets on pull-down.
		page++;
		requestStones();
	}

	/**
	 * Each index of -1 maps to id 0, so a filter that was never touched sends the same value as
	 * the "全部" choice.
	 */
	private void requestStones() {
		//全部哪个Id为0
		int bigId = bigIndex == -1 ? 0 : bigCategories.get(bigIndex).bigCategoryId;
		int colorId = colorIndex == -1 ? 0 : colorCategories.get(colorIndex).smallCategoryColorId;
		int textureId = textureIndex == -1 ? 0 : textureCategories.get(textureIndex).smallCategoryVenationId;
		ApiRequester.getStoneRepertoryList(TAG, page, bigId, colorId, textureId, responseListener, errorListener);
	}

	/**
	 * Packs categories into rows of two, and a new row starts whenever the first pinyin letter
	 * changes. For example, first letters A, A, A, B give [A1, A2], [A3, null], [B1, null]. Every
	 * smallCategoryPinyin must be non-empty because charAt(0) is read.
	 */
	final void groupByPinyin() {
		// With an empty categories list, groupedRows is left as it was and the adapter is not
		// notified.
		if(categories.size() > 0) {
			groupedRows.clear();
			char lastChar = 0;
			SmallCategory[] currentRow = null;
			for (int i = 0; i < categories.size(); i++) {
				SmallCategory category = categories.get(i);
				// A char value of 0 marks that no letter has been seen yet; the first category
				// sets it.
				if(lastChar == 0) {
					lastChar = category.smallCategoryPinyin.charAt(0);
				}
				if(category.smallCategoryPinyin.charAt(0) == lastChar) {
					// A category with the same letter goes into a new left slot when there is no
					// row yet or the current row is full; otherwise it fills the right slot.
					if(currentRow == null || currentRow[1] != null) {	// 放到左边
						currentRow = new SmallCategory[2];
						groupedRows.add(currentRow);
						currentRow[0] = category;
					} else {
						if(currentRow[1] == null) {
							currentRow[1] = category;
						}
					}
				} else {
					// A letter change always opens a fresh row, leaving the previous row's right
					// slot null even if it was empty.
					currentRow = new SmallCategory[2];
					groupedRows.add(currentRow);
					currentRow[0] = category;
				}
				lastChar = category.smallCategoryPinyin.charAt(0);
			}
			// The adapter shares groupedRows by reference, so notifying it is enough to redraw.
			adapter.notifyDataSetChanged();
		}
	}
	
	@OnClick(R.id.tv_filter_type)
	public void clickFilterType(View v) {
		
		// A new ListView and adapter are built on every click, and the current bigIndex is
		// highlighted.
		ListView popupListView = new ListView(this);
		popupListView.setDividerHeight(2);
		
		FilterAdapter adapter = new FilterAdapter(this, R.layout.store_filter_item, bigCategories);
		adapter.setSelectedIndex(bigIndex);
		
		popupListView.setBackgroundResource(R.color.color_ffffff);
		popupListView.setAdapter(adapter);
		// The pop-up is focusable. With the transparent background drawable set, touches outside
		// it dismiss it and fire the dismiss listener.
		final PopupWindow window = new PopupWindow(popupListView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOnDismissListener(new StoreHouseTypePopupDismissListener(this));
		window.showAsDropDown(filterTextureView);
		
		// The notify task is posted so it runs on the UI thread after the pop-up list has been
		// attached.
		popupListView.post(new StoreHouseTypeAdapterNotifyTask(this,adapter));
		
		popupListView.setOnItemClickListener(new CategoryPopupItemClickListener(this,window));
	}
	
	final void setupPullMode() {
		listView.setMode(Mode.PULL_FROM_START);
		listView.setMode(Mode.BOTH);
		listView.postDelayed(new StoreHouseRefreshRunnable(this), 100);
	}
	
	@OnClick(R.id.tv_filter_color)
	public void clickFilterColor(View v) {
		ListView popupListView = new ListView(this);
		popupListView.setDividerHeight(2);
		// Same pop-up construction as the type filter, but over colorCategories with colorIndex
		// highlighted and colour-specific listeners.
		FilterAdapter adapter = new FilterAdapter(this, R.layout.store_filter_item, colorCategories);
		adapter.setSelectedIndex(colorIndex);
		popupListView.setBackgroundResource(R.color.color_ffffff);
		popupListView.setAdapter(adapter);
		final PopupWindow window = new PopupWindow(popupListView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOnDismissListener(new StoreHouseColorPopupDismissListener(this));
		window.showAsDropDown(filterTextureView);
		
		popupListView.post(new StoreHouseColorAdapterNotifyTask(this,adapter));
		
		popupListView.setOnItemClickListener(new StoreHouseColorItemClickListener(this,window));
	}
	
	
	@OnClick(R.id.tv_filter_texture)
	public void clickFilterTexture(View v) {
		ListView popupListView = new ListView(this);
		popupListView.setDividerHeight(2);
		// Same pop-up construction again, over textureCategories with textureIndex highlighted.
		FilterAdapter adapter = new FilterAdapter(this, R.layout.store_filter_item, textureCategories);
		adapter.setSelectedIndex(textureIndex);
		popupListView.setBackgroundResource(R.color.color_ffffff);
		popupListView.setAdapter(adapter);
		final PopupWindow window = new PopupWindow(popupListView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOnDismissListener(new StoreHousePopupDismissListener(this));
		window.showAsDropDown(filterTextureView);
		
		popupListView.post(new StoreHouseAdapterNotifyTask(this,adapter));
		
		popupListView.setOnItemClickListener(new StoreHouseTextureItemClickListener(this,window));
	}
	
	/**
	 * Raw-typed so one adapter can show any of the three filter lists; bind tells the element
	 * types apart with instanceof.
	 */
	@SuppressWarnings("rawtypes")
	class FilterAdapter extends GenericListAdapter<Object> {

		private int selectedIndex = -1;

		public FilterAdapter(Context context, int resource, List objects) {
			super(context, resource, objects);
		}
		
		/**
		 * Changing the selection redraws at once so the highlight moves.
		 */
		public void setSelectedIndex(int index) {
			this.selectedIndex = index;
			this.notifyDataSetChanged();
		}
		
		@Override
		public ViewHolder<Object> createViewHolder() {
			return new FilterViewHolder();
		}

		class FilterViewHolder extends ViewHolder<Object> {
			
			@ViewInject(R.id.iv_pic) 	private ImageView iconView;
			@ViewInject(R.id.tv_name) 	private TextView nameText;

			@Override
			public void bind(Object t, int position) {
				
				// Position 0 is never highlighted, so the "全部" entry stays grey even when chosen.
				if(selectedIndex == position && position != 0) {
					nameText.setTextColor(StoreHouseActivity.this.getResources().getColor(R.color.color_19b0dd));
				} else {
					nameText.setTextColor(StoreHouseActivity.this.getResources().getColor(R.color.color_888888));
				}
				// Type entries hide the icon; colour and texture entries show it and load their
				// image URL through ImageLoader.
				if(t instanceof BigCategory) {
					iconView.setVisibility(View.GONE);
					nameText.setText(((BigCategory)t).bigCategoryName);
				} else if(t instanceof SmallCategoryColor) {
					iconView.setVisibility(View.VISIBLE);
					nameText.setText(((SmallCategoryColor)t).smallCategoryColorName);
					ImageLoader.getInstance().displayImage(((SmallCategoryColor)t).getImageUrl(), 	iconView);
				} else if(t instanceof SmallCategoryTexture) {
					iconView.setVisibility(View.VISIBLE);
					nameText.setText(((SmallCategoryTexture)t).smallCategoryVenationName);
					ImageLoader.getInstance().displayImage(((SmallCategoryTexture)t).getImageUrl(), 	iconView);
				}
			}
			
		}
	}
	
	private class NameIdPair {
		public String name;
		public int id;
		
		public NameIdPair(String name,int id){
			this.name = name;
			this.id = id;
		}
	}
}
