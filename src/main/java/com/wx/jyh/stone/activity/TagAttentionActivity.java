/*
 * Shows one small category: its follow count and follow button, four recommended-company pictures,
 * and a paged two-per-row list of offers. The category arrives as JSON in EXTRA_SMALL_CATEGORY,
 * and its id keys every request. The three tabs and the region result each set needsType and page
 * and then post a reload. Pull gestures call loadOffers with the current needsType, page and
 * selectedRegion. The response listeners call back into updateAttentionView and buildOfferRows,
 * which share offerRows with the adapter.
 */
package com.wx.jyh.stone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.c.LocationHelper;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.Recommend;
import com.wx.jyh.stone.model.SmallCategory;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.jyh.stone.ui.widget.StoneViewSmall;
import com.wx.xframework.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 标签关注
 * 
 */
public class TagAttentionActivity extends BaseTitleActivity implements OnRefreshListener2<ListView> {

	public static final String EXTRA_SMALL_CATEGORY= "extra_small_category";
	
	/**
	 * Request code that links clickRecommendNeeds to its result in onActivityResult.
	 */
	private static final int REQUEST_REGION = 17;
	
	@ViewInject(R.id.tv_attention_count) 		private TextView attentionCountView;
	@ViewInject(R.id.btn_attention) 			private TextView attentionButton;
	@ViewInject(R.id.iv_pic_1) 					ImageView pic1View;
	@ViewInject(R.id.iv_pic_2) 					ImageView pic2View;
	@ViewInject(R.id.iv_pic_3) 					ImageView pic3View;
	@ViewInject(R.id.iv_pic_4) 					ImageView pic4View;
	@ViewInject(R.id.ll_tag_attention) 			PullToRefreshListView listView;
	@ViewInject(R.id.btn_recommend_needs) 		private TextView recommendNeedsView;
	
	OfferRowAdapter adapter;

	ErrorListener errorListener = new TagAttentionErrorListener(this);

	/**
	 * Rows of two offers shared with the adapter; buildOfferRows only appends to it.
	 */
	ArrayList<Offer[]> offerRows = new ArrayList<Offer[]>();
	
	int page = 1;
	/**
	 * "1", "2" and "3" select all needs, friends' needs, and region-recommended needs; the value
	 * is sent as-is in loadOffers.
	 */
	String needsType = "1";
	
	Listener<String> offersListener = new TagAttentionResponseListener(this);
	private SmallCategory category;
	private String selectedRegion;
	
	private String categoryId="";
	private String categoryName="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_attention);
		
		// The title view gets a click listener built with this activity.
		findViewById(R.id.title).setOnClickListener(new TagAttentionScrollTopClickListener(this));
	}

	@Override
	protected void setupViews(View view) {
		ViewUtils.inject(this, view);
		
		String jsonCategory = getIntent().getStringExtra(EXTRA_SMALL_CATEGORY);
		// The category comes from the Gson JSON that clickDeploy also writes back out with the
		// same extra key.
		category = new Gson().fromJson(jsonCategory,SmallCategory.class);
		categoryId = category.smallCategoryId + "";
		categoryName = category.smallCategoryName;
		DataManager.getInstance().updateLabelCare(false, category.smallCategoryId);
		
		setTitle("#"+categoryName);
		log.debug("smallCategoryId="+categoryId);
		log.debug("smallCategoryName="+categoryName);
		
		adapter = new OfferRowAdapter(this, R.layout.view_stone_content_small, offerRows);

		View headerView = View.inflate(this,R.layout.activity_tag_attention_header, null);
		// The second inject fills the fields whose views live in the inflated header, which the
		// first inject over the content view could not reach.
		ViewUtils.inject(this,headerView);
		listView.getRefreshableView().addHeaderView(headerView);
		
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		
		// Called with a null View, so it only resets to the all-needs tab and schedules the first
		// load.
		clickAllNeeds(null);
		
		//获取推荐公司信息
		ApiRequester.getRecommendCorporationList(TAG,"3",categoryId, null, 1, recommendListener, errorListener);
	}

	/**
	 * Stops LocationHelper's location updates when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocationHelper.getInstance().stopLocation();
	}

	@OnClick(R.id.tv_attention_count)
	public void clickAttentionCount(View v) {
		// categoryId is set from the parsed category in setupViews, so it is empty only before
		// that has run.
		if(categoryId.length() != 0){
			startActivity(new Intent(this,AtentionLabelActivity.class)
			.putExtra("atentionLabelid", categoryId));
		}
	}
	
	@OnClick(R.id.iv_pic_1) public void clickPic1(View v) {
		openRecommend((Recommend)v.getTag());
	}

	@OnClick(R.id.iv_pic_2) public void clickPic2(View v) {
		openRecommend((Recommend)v.getTag());
	}

	@OnClick(R.id.iv_pic_3) public void clickPic3(View v) {
		openRecommend((Recommend)v.getTag());
	}
	
	@OnClick(R.id.iv_pic_4) public void clickPic4(View v) {
		openRecommend((Recommend)v.getTag());
	}

	/**
	 * The picture's tag holds its Recommend. With no tag, a signed-out user (user id 0) is sent to
	 * login, and anyone else opens a chat with a fixed "userId" extra.
	 */
	private void openRecommend(Recommend recommend) {
		if(recommend != null) {
			int corporationHomeId = recommend.corporationHomeId;
			String corporationPhotoUrl = recommend.getCorporationPhotoUrl();
			String corporationHomeName = recommend.corporationHome.corporationHomeName;
			startActivity(new Intent(this, CorporationActivity.class)
				.putExtra(CorporationActivity.EXTRA_CORPORATION_ID,corporationHomeId)
				.putExtra(CorporationActivity.EXTRA_CORPORATION_PHOTO, corporationPhotoUrl)
				.putExtra(CorporationActivity.EXTRA_CORPORATION_NAME,corporationHomeName)
				.putExtra(CorporationActivity.EXTRA_CATEGORY_ID, categoryId));
		} else {
			if(DataManager.getInstance().getUserId() == 0) {
				startActivity(new Intent(this,LoginActivity.class));
			} else {
				Intent intent = new Intent(this,ChatActivity.class);
				intent.putExtra("userId", "6");
				startActivity(intent);
			}
		}
	}

	/**
	 * Keeps the count and state as tags on the button so clickAttention can read them back; state
	 * 1 means followed.
	 */
	final void updateAttentionView(int count, int state) {
		attentionCountView.setText(count + "\n" + "关注");
    	attentionButton.setTag(R.id.tv_attention_count, count);
    	attentionButton.setTag(R.id.tv_attention, state);
    	if(1 == state) {
    		attentionButton.setText("已关注");
    	} else {
    		attentionButton.setText("关注");
    	}
	}
	
	@OnClick(R.id.btn_attention)
	public void clickAttention(View v) {
		if (!DataManager.getInstance().isLoggedIn()) {
			startActivity(new Intent(this, LoginActivity.class));
		} else if(attentionButton.getTag(R.id.tv_attention_count) != null) {
			int count = (Integer) attentionButton.getTag(R.id.tv_attention_count);
			int state = 0;
	    	// The count changes locally before the server replies, and no success listener is
	    	// passed. For example, count 5 with state 1 becomes 4 with state 0, and the button
	    	// shows "关注".
	    	if(1 == (Integer) attentionButton.getTag(R.id.tv_attention)) { // 如果关注了
	    		ApiRequester.cancelInterestInOfferByUserId(TAG,categoryId,0,3,null,errorListener);
	    		count--;
	    	} else {
	    		ApiRequester.interestInOffer(TAG,categoryId,0,3,null,errorListener);
	    		count++;
	    		state = 1;
	    	}
	    	updateAttentionView(count, state);
		}
	}
	
	@OnClick(R.id.btn_all_needs)
	public void clickAllNeeds(View v) {
		page = 1;
		needsType = "1";
		// Setting PULL_FROM_START and then BOTH leaves both directions enabled; the reload is
		// posted 100 ms later on the UI thread.
		listView.setMode(Mode.PULL_FROM_START);
		listView.setMode(Mode.BOTH);
		listView.postDelayed(new TagAttentionReloadRunnable(this), 100);
	}

	@OnClick(R.id.btn_friend_needs)
	public void clickFriendNeeds(View v) {
		page = 1;
		// Same reset as clickAllNeeds, but it selects needsType "2".
		needsType = "2";
		listView.setMode(Mode.PULL_FROM_START);
		listView.setMode(Mode.BOTH);
		listView.postDelayed(new TagAttentionFriendNeedsRunnable(this), 100);
	}
	
	@OnClick(R.id.btn_recommend_needs)
	public void clickRecommendNeeds(View v) {
		// Opens the province picker with the current region preselected; the choice returns to
		// onActivityResult.
		startActivityForResult(
			new Intent(this, ChooseAddrActivity.class)
			.putExtra(ChooseAddrActivity.SELECTED_EXTRA, selectedRegion)
			.putExtra(ChooseAddrActivity.TYPE_EXTRA, ChooseAddrActivity.TYPE_PROVINCE), 
			REQUEST_REGION);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful region pick switches the list to needsType "3", keeps the region for
		// later requests and reloads from page 1.
		if (requestCode == REQUEST_REGION && resultCode == RESULT_OK) {
			String region = data.getStringExtra(ChooseAddrActivity.RESULT_REGION);
			log.debug("region=" + region);
			recommendNeedsView.setText(region);
			selectedRegion = region;
			needsType = "3";
			
			page = 1;
			needsType = "3";
			listView.setMode(Mode.PULL_FROM_START);
			listView.setMode(Mode.BOTH);
			listView.postDelayed(new TagAttentionDelayedLoadRunnable(this), 100);
		}
	}
	
	@OnClick(R.id.btn_deploy)
	public void clickDeploy(View v) {
		if (!DataManager.getInstance().isLoggedIn()) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			startActivity(new Intent(this, DeployActivity.class)
			.putExtra(EXTRA_SMALL_CATEGORY, new Gson().toJson(category)));
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		loadOffers();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		loadOffers();
	}
	
	/**
	 * selectedRegion is sent with every type once a region has been picked, and is null before
	 * that.
	 */
	private void loadOffers() {
		ApiRequester.viewSmallCategory(TAG, categoryId, needsType, page, selectedRegion, offersListener, errorListener);
	}

	class OfferRowAdapter extends GenericListAdapter<Offer[]> {

		public OfferRowAdapter(Context context, int resource, List<Offer[]> objects) {
			super(context, resource, objects);
		}

		@Override
		public ViewHolder<Offer[]> createViewHolder() {
			return new OfferRowHolder();
		}
		
		class OfferRowHolder extends ViewHolder<Offer[]> {

			@ViewInject(R.id.svs_item_1) 			StoneViewSmall stoneView1;
			@ViewInject(R.id.svs_item_2) 			StoneViewSmall stoneView2;
			
			@Override
			public void bind(Offer[] t, int position) {
				// Slot 0 is never null for rows from buildOfferRows. A null slot 1 is made
				// INVISIBLE rather than GONE, so the left item keeps its width.
				stoneView1.hideTagsAndNeed();
				stoneView1.setOffer(t[0]);
				if(t[1] == null) {
					stoneView2.setVisibility(View.INVISIBLE);
				} else {
					stoneView2.setVisibility(View.VISIBLE);
					stoneView2.hideTagsAndNeed();
					stoneView2.setOffer(t[1]);
				}
			}
			
		}
	}
	
	/**
	 * Appends offers in pairs and never clears offerRows, so the caller decides when old rows are
	 * dropped. rowCount rounds up: 5 offers give 3 rows, [0,1], [2,3] and [4,null].
	 */
	public void buildOfferRows(ArrayList<Offer> offers) {
		int rowCount = offers.size() % 2 == 0 ? offers.size() / 2 : offers.size() / 2 + 1;
		for(int i = 0; i < rowCount; i++) {
			Offer[] row = new Offer[2];
			row[0] = offers.get(i * 2);
			row[1] = i * 2 + 1 > offers.size() - 1 ? null : offers.get(i * 2 + 1);
			offerRows.add(row);
		}
		adapter.setItems(offerRows);
	}

	/**
	 * Declared last, but field initialisers run before setupViews uses it, so it is never null
	 * there.
	 */
	Listener<String> recommendListener = new RecommendCorporationResponseListener(this);
}
