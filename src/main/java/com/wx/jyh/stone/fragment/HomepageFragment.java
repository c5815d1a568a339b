/*
 * Builds the home tab: a pull-to-refresh list whose header holds a swipeable grid of big
 * categories and several entry points, and whose rows each show up to four recommended
 * corporations. setupViews injects the views, adds the header, fills the category pager from
 * DataManager, registers a broadcast receiver and posts a refresh task one second later. Pull-down
 * and pull-up set pageNumber and request a page of recommends through ApiRequester, using the
 * shared response and error listeners. addRecommends packs incoming items into four-slot rows
 * appended to recommendRows, which RecommendAdapter renders. The receiver shows or hides the red
 * dot on push broadcasts until onDestroy unregisters it.
 */
package com.wx.jyh.stone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.CirclePageIndicator;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.activity.CorporationActivity;
import com.wx.jyh.stone.activity.LoginActivity;
import com.wx.jyh.stone.activity.PushMsgActivity;
import com.wx.jyh.stone.activity.RegionActivity;
import com.wx.jyh.stone.activity.SearchActivity;
import com.wx.jyh.stone.activity.StoneInfoActivity;
import com.wx.jyh.stone.activity.StoreHouseActivity;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.BigCategory;
import com.wx.jyh.stone.model.Recommend;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.adapter.GenericListAdapter;
import com.wx.xframework.base.BaseTitleFragment;

import java.util.ArrayList;
import java.util.List;

public class HomepageFragment extends BaseTitleFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Keys read from the received broadcast's extras in MessageReceiver.
	 */
	public static final String EXTRA_MESSAGE_KEY = "message";
	public static final String EXTRA_TITLE_KEY = "title";
	public static final String EXTRA_EXTRAS_KEY = "extras";
	/**
	 * The two actions the receiver filters on: the first shows the red dot, the second hides it.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String MESSAGE_DISMISS_ACTION = "message_dismiss_action";
	private static final int REFRESH_DELAY_MS = 3000;

	@ViewInject(R.id.et_search)
	private Button searchButton;
	@ViewInject(R.id.pager)
	private ViewPager categoryPager;
	@ViewInject(R.id.indicator)
	private CirclePageIndicator categoryIndicator;
	@ViewInject(R.id.ll_homepage)
	PullToRefreshListView homepageList;
	@ViewInject(R.id.v_push_red_dot)
	private View pushRedDot;
	/**
	 * Null until registerMessageReceiver runs; onDestroy checks it before unregistering.
	 */
	private MessageReceiver messageReceiver;// 收到push推送

	RecommendAdapter recommendAdapter;
	/**
	 * Both listener instances are given this fragment, and the same instances serve every page
	 * request.
	 */
	Response.ErrorListener errorListener = new HomepageErrorListener(this);

	/**
	 * Each element is one list row of four slots, and a null slot is a place with no recommend.
	 * The adapter is built over this same list.
	 */
	ArrayList<Recommend[]> recommendRows = new ArrayList<Recommend[]>();// 推荐公司
	/**
	 * Page requested next by loadRecommends: reset to 1 on pull-down and incremented on pull-up.
	 */
	int pageNumber = 1;
	Response.Listener<String> responseListener = new HomepageResponseListener(this);

	@OnClick(R.id.rl_location)
	public void openRegion(View view) {
		startActivity(new Intent(getActivity(), RegionActivity.class));
	}

	@OnClick(R.id.rl_fujian)
	public void openFujianStones(View view) {
		startActivity(new Intent(getActivity(), StoneInfoActivity.class)
				.putExtra(StoneInfoActivity.EXTRA_STONE_TYPE, StoneInfoActivity.TYPE_REGION).putExtra(
						StoneInfoActivity.EXTRA_VALUE, "福建"));
	}

	@OnClick(R.id.rl_shanghai)
	public void openShanghaiStones(View view) {
		startActivity(new Intent(getActivity(), StoneInfoActivity.class)
				.putExtra(StoneInfoActivity.EXTRA_STONE_TYPE, StoneInfoActivity.TYPE_REGION).putExtra(
						StoneInfoActivity.EXTRA_VALUE, "上海"));
	}

	@OnClick(R.id.rl_beijing)
	public void openBeijingStones(View view) {
		startActivity(new Intent(getActivity(), StoneInfoActivity.class)
				.putExtra(StoneInfoActivity.EXTRA_STONE_TYPE, StoneInfoActivity.TYPE_REGION).putExtra(
						StoneInfoActivity.EXTRA_VALUE, "北京"));
	}

	/**
	 * A user id of 0 is treated as not logged in, so the login screen opens instead of the chat.
	 */
	@OnClick(R.id.ll_service)
	public void openServiceOrChat(View view) {
		if (DataManager.getInstance().getUserId() == 0) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			// Fixed chat partner id passed as the userId extra; empty recommend slots pass the
			// same value.
			String toChatUsername = "6";
			intent.putExtra("userId", toChatUsername);
			startActivity(intent);
		}
	}

	/**
	 * Same login gate as the service entry: id 0 goes to login.
	 */
	@OnClick(R.id.rl_push_message)
	public void openPushMessages(View view) {
		if (DataManager.getInstance().getUserId() == 0) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			startActivity(new Intent(getActivity(), PushMsgActivity.class));
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_homepage;
	}

	@Override
	protected void setupViews(View view) {
		log.debug("HomepageFragment  setupViews");
		// Injection runs twice, once on the fragment view and once on the inflated header, so
		// fields and @OnClick handlers found in either layout are bound.
		ViewUtils.inject(this, view);
		setTitleBarVisible(false);
		View headerView = View.inflate(getActivity(),
				R.layout.fragment_homepage_title, null);
		ViewUtils.inject(this, headerView);

		// The header is added to the inner ListView before setAdapter below, because older
		// ListView versions reject headers added after an adapter is set.
		ListView list = homepageList.getRefreshableView();
		list.addHeaderView(headerView);
		// Relies on categoryPager and categoryIndicator having been bound by the header injection
		// above.
		loadCategories();

		registerMessageReceiver();
		// The adapter wraps recommendRows itself, so rows that addRecommends appends show once
		// setItems is called.
		recommendAdapter = new RecommendAdapter(getActivity(),
				R.layout.fragment_homepage_company_item, recommendRows);

		// 延迟加载列表数据
		new Handler().postDelayed(new HomepageRefreshRunnable(this), 1000L);
		// Runs before the posted task, which is delayed by one second on the main looper.
		homepageList.setAdapter(recommendAdapter);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts paging at page 1.
		pageNumber = 1;
		loadRecommends();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request, so the first pull-up after the initial page asks for page
		// 2.
		pageNumber++;

		loadRecommends();
	}

	private void loadRecommends() {
		// Sends pageNumber along with fixed other arguments; the result arrives through
		// responseListener or errorListener.
		ApiRequester.getRecommendCorporationList(TAG, "1", null, null,
				pageNumber, responseListener, errorListener);
	}

	/*
	 * 处理推荐内容
	 */
	public void addRecommends(ArrayList<Recommend> recommends) {
		// Slots left empty in the last row are filled first, as far as recommends reaches, taking
		// items from the front of recommends so the chunking below starts after them.
		if (!recommendRows.isEmpty()) {
			// 最后一行凑四个
			Recommend[] lastRecomm = recommendRows
					.get(recommendRows.size() - 1);
			// Slot 0 of an existing row is never empty, since every row is created from
			// recommends.get(i * 4), so the search starts at slot 1.
			for (int slot = 1; slot < 4 && !recommends.isEmpty(); slot++) {
				if (lastRecomm[slot] == null) {
					// remove(0) shrinks the caller's list, so the row count below covers only the
					// items left over.
					lastRecomm[slot] = recommends.remove(0);
				}
			}
		}
		// Ceiling of size / 4. For example, 10 items give 3 rows, and the last row holds items 8
		// and 9 with two nulls; 0 items give 0 rows.
		int rowCount = recommends.size() % 4 == 0 ? recommends.size() / 4
				: recommends.size() / 4 + 1;
		for (int i = 0; i < rowCount; i++) {
			// Row i takes items 4i to 4i+3, and any index past the end of the list becomes null.
			Recommend[] recommendArray = { recommends.get(0 + i * 4),
					(1 + i * 4) > recommends.size() - 1 ? null : recommends
							.get(1 + i * 4),
					(2 + i * 4) > recommends.size() - 1 ? null : recommends
							.get(2 + i * 4),
					(3 + i * 4) > recommends.size() - 1 ? null : recommends
							.get(3 + i * 4) };
			recommendRows.add(recommendArray);
		}
		// Passes the same list that the adapter was built over.
		recommendAdapter.setItems(recommendRows);
	}

	/**
	 * Builds one pager page per eight slots from DataManager's big categories and ties the pager
	 * to the circle indicator. If the categories are not loaded yet it returns early, and the
	 * pager gets no adapter.
	 */
	public void loadCategories() {
		List<View> views = new ArrayList<View>();
		// 初始化
		BigCategory category_1, category_2, category_3, category_4, category_5, category_6, category_7, category_8;
		View btn_item_1, btn_item_2, btn_item_3, btn_item_4, btn_item_5, btn_item_6, btn_item_7, btn_item_8;
		ImageView iv_item_pic_1, iv_item_pic_2, iv_item_pic_3, iv_item_pic_4, iv_item_pic_5, iv_item_pic_6, iv_item_pic_7, iv_item_pic_8;
		TextView tv_item_des_1, tv_item_des_2, tv_item_des_3, tv_item_des_4, tv_item_des_5, tv_item_des_6, tv_item_des_7, tv_item_des_8;

		ArrayList<BigCategory> bigCategories = DataManager.getInstance()
				.getBigCategories();
		if (bigCategories == null) {
			return;
		}
		// The "+1" reserves a slot for the "All" entry. For example, 7 categories give (7+1)/8 = 1
		// page, whose 8th slot is "All"; 15 give 16/8 = 2 pages, and the last slot of page 2
		// (index 15) is "All"; 10 give 2 pages, and page 2 shows two categories, five empty slots
		// and "All".
		int pageCount = (bigCategories.size() + 1) % 8 == 0 ? (bigCategories.size() + 1) / 8
				: (bigCategories.size() + 1) / 8 + 1;

		for (int i = 0; i < pageCount; i++) {
			// Each page inflates a fresh eight-slot layout, and slot k of page i shows category
			// i*8+k-1.
			View view_1 = View.inflate(getActivity(),
					R.layout.viewpager_homepage_item_1, null);
			views.add(view_1);
			// 直接填充数据1-8
			category_1 = i * 8 + 0 < bigCategories.size() ? bigCategories.get(i * 8 + 0) : null;
			btn_item_1 = view_1.findViewById(R.id.btn_item_1);
			iv_item_pic_1 = view_1
					.findViewById(R.id.iv_item_pic_1);
			tv_item_des_1 = view_1
					.findViewById(R.id.tv_item_des_1);

			category_2 = i * 8 + 1 < bigCategories.size() ? bigCategories.get(i * 8 + 1) : null;
			btn_item_2 = view_1.findViewById(R.id.btn_item_2);
			iv_item_pic_2 = view_1
					.findViewById(R.id.iv_item_pic_2);
			tv_item_des_2 = view_1
					.findViewById(R.id.tv_item_des_2);

			category_3 = i * 8 + 2 < bigCategories.size() ? bigCategories.get(i * 8 + 2) : null;
			btn_item_3 = view_1.findViewById(R.id.btn_item_3);
			iv_item_pic_3 = view_1
					.findViewById(R.id.iv_item_pic_3);
			tv_item_des_3 = view_1
					.findViewById(R.id.tv_item_des_3);

			category_4 = i * 8 + 3 < bigCategories.size() ? bigCategories.get(i * 8 + 3) : null;
			btn_item_4 = view_1.findViewById(R.id.btn_item_4);
			iv_item_pic_4 = view_1
					.findViewById(R.id.iv_item_pic_4);
			tv_item_des_4 = view_1
					.findViewById(R.id.tv_item_des_4);

			category_5 = i * 8 + 4 < bigCategories.size() ? bigCategories.get(i * 8 + 4) : null;
			btn_item_5 = view_1.findViewById(R.id.btn_item_5);
			iv_item_pic_5 = view_1
					.findViewById(R.id.iv_item_pic_5);
			tv_item_des_5 = view_1
					.findViewById(R.id.tv_item_des_5);

			category_6 = i * 8 + 5 < bigCategories.size() ? bigCategories.get(i * 8 + 5) : null;
			btn_item_6 = view_1.findViewById(R.id.btn_item_6);
			iv_item_pic_6 = view_1
					.findViewById(R.id.iv_item_pic_6);
			tv_item_des_6 = view_1
					.findViewById(R.id.tv_item_des_6);

			category_7 = i * 8 + 6 < bigCategories.size() ? bigCategories.get(i * 8 + 6) : null;
			btn_item_7 = view_1.findViewById(R.id.btn_item_7);
			iv_item_pic_7 = view_1
					.findViewById(R.id.iv_item_pic_7);
			tv_item_des_7 = view_1
					.findViewById(R.id.tv_item_des_7);

			// 第八个如果数量不足8请显示为“全部”
			if ((i * 8 + 7) >= bigCategories.size()) {
				// Only the last page reaches this branch. pageCount makes every earlier page's
				// eighth index fall below the list size, so "All" appears once.
				category_8 = null;
			} else {
				category_8 = bigCategories.get(i * 8 + 7);
			}
			btn_item_8 = view_1.findViewById(R.id.btn_item_8);
			iv_item_pic_8 = view_1
					.findViewById(R.id.iv_item_pic_8);
			tv_item_des_8 = view_1
					.findViewById(R.id.tv_item_des_8);
			// Each slot's button, image and text are passed to bindCategory together, after all
			// the lookups for the page.
			bindCategory(category_1, btn_item_1, iv_item_pic_1,
					tv_item_des_1);
			bindCategory(category_2, btn_item_2, iv_item_pic_2,
					tv_item_des_2);
			bindCategory(category_3, btn_item_3, iv_item_pic_3,
					tv_item_des_3);
			bindCategory(category_4, btn_item_4, iv_item_pic_4,
					tv_item_des_4);
			bindCategory(category_5, btn_item_5, iv_item_pic_5,
					tv_item_des_5);
			bindCategory(category_6, btn_item_6, iv_item_pic_6,
					tv_item_des_6);
			bindCategory(category_7, btn_item_7, iv_item_pic_7,
					tv_item_des_7);
			bindCategory(category_8, btn_item_8, iv_item_pic_8,
					tv_item_des_8);
		}

		CategoryPagerAdapter adapter = new CategoryPagerAdapter(views);
		// The indicator reads the pager's adapter, so the adapter is set first.
		categoryPager.setAdapter(adapter);
		categoryIndicator.setViewPager(categoryPager);
		categoryIndicator.setFillColor(getResources().getColor(
				R.color.title_color));
		categoryIndicator.setPageColor(Color.WHITE);

	}

	/*
	 * 绑定每个大品类的item
	 */
	private void bindCategory(BigCategory category, View view,
			ImageView imageView, TextView textView) {
		// A null category in the 8th slot marks the "All" slot, which gets a fixed icon and text and
		// its own click handler; a null in slots 1-7 is past the last category and stays empty.
		if (category != null) {
			ImageLoader.getInstance().displayImage(category.getImageUrl(), imageView);
			textView.setText(category.bigCategoryName);
			view.setOnClickListener(new BigCategoryClickListener(this, category));
		} else if (view.getId() != R.id.btn_item_8) {
			// INVISIBLE keeps the empty slot's space in the layout.
			view.setVisibility(View.INVISIBLE);
		} else {
			imageView.setImageResource(R.mipmap.icon_type_all);
			textView.setText("全部");
			view.setOnClickListener(new AllCategoriesClickListener(this));
		}
	}

	@OnClick(R.id.et_search)
	public void openSearch(View view) {
		startActivity(new Intent(getActivity(), SearchActivity.class));
	}

	@OnClick(R.id.ll_store_house)
	public void openStoreHouse(View view) {
		startActivity(new Intent(getActivity(), StoreHouseActivity.class));
	}

	/**
	 * Serves the pre-inflated category pages from a fixed list. Each position maps to one view,
	 * which is also the key object the pager tracks.
	 */
	public class CategoryPagerAdapter extends PagerAdapter {
		List<View> views;

		public CategoryPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Holds because instantiateItem returns the page view itself as its key.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

	}

	@Override
	public void onDestroy() {
		// Covers a fragment destroyed before setupViews registered the receiver.
		if (messageReceiver != null) {
			getActivity().unregisterReceiver(messageReceiver);
		}
		super.onDestroy();

	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra(EXTRA_MESSAGE_KEY);
				String extras = intent.getStringExtra(EXTRA_EXTRAS_KEY);
				// showMsg is only logged; the user sees just the red dot. When extras is empty,
				// only the message line is logged.
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(EXTRA_MESSAGE_KEY + " : " + message + "\n");
				if (!TextUtils.isEmpty(extras)) {
					showMsg.append(EXTRA_EXTRAS_KEY + " : " + extras + "\n");
				}
				log.debug("showMsg=" + showMsg.toString());
				// The dot stays visible until a dismiss broadcast arrives.
				pushRedDot.setVisibility(View.VISIBLE);
			} else if (MESSAGE_DISMISS_ACTION.equals(intent.getAction())) {
				pushRedDot.setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * 自定义广播接收器。主要接受两类消息：一是收到新消息，二是消息消除
	 */
	public void registerMessageReceiver() {
		// Registered on the hosting activity, so onDestroy unregisters it from getActivity() as
		// well.
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// SYSTEM_HIGH_PRIORITY puts this receiver ahead of lower-priority receivers when a
		// broadcast is ordered.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		filter.addAction(MESSAGE_DISMISS_ACTION);
		// 把我们的intentFilter和广播绑定到我们的context上面，这里的context可以是activity，service等。
		getActivity().registerReceiver(messageReceiver, filter);

	}

	/**
	 * 商圈推荐
	 */
	class RecommendAdapter extends GenericListAdapter<Recommend[]> {

		public RecommendAdapter(Context context, int layoutId,
								List<Recommend[]> items) {
			super(context, layoutId, items);
		}

		@Override
		public ViewHolder<Recommend[]> createViewHolder() {
			return new RecommendViewHolder();
		}

		/**
		 * Holds the four image slots of one row. bind stores each slot's Recommend as the view's
		 * tag, and the click handlers read the item back from the clicked view.
		 */
		class RecommendViewHolder extends ViewHolder<Recommend[]> {
			@ViewInject(R.id.iv_pic_1)
			private ImageView pic1View;
			@ViewInject(R.id.iv_pic_2)
			private ImageView pic2View;
			@ViewInject(R.id.iv_pic_3)
			private ImageView pic3View;
			@ViewInject(R.id.iv_pic_4)
			private ImageView pic4View;

			@OnClick(R.id.iv_pic_1)
			public void onPic1Click(View view) {
				Recommend recommend = (Recommend) view.getTag();
				openRecommend(recommend);
			}

			@OnClick(R.id.iv_pic_2)
			public void onPic2Click(View view) {
				Recommend recommend = (Recommend) view.getTag();
				openRecommend(recommend);
			}

			@OnClick(R.id.iv_pic_3)
			public void onPic3Click(View view) {
				Recommend recommend = (Recommend) view.getTag();
				openRecommend(recommend);
			}

			@OnClick(R.id.iv_pic_4)
			public void onPic4Click(View view) {
				Recommend recommend = (Recommend) view.getTag();
				openRecommend(recommend);
			}

			private void openRecommend(Recommend recommend) {
				// A null tag is an empty slot that shows a placeholder picture. Tapping it takes
				// the same login-or-chat path as the service entry.
				if (recommend != null) {
					int corporationHomeId = recommend.corporationHomeId;
					String corporationPhotoUrl = recommend
							.getCorporationPhotoUrl();
					String corporationName = recommend.corporationHome.corporationHomeName;
					startActivity(new Intent(getActivity(),
							CorporationActivity.class).putExtra(
							"extra_corporation_id",
							corporationHomeId).putExtra(
							"extra_corporation_photo",
							corporationPhotoUrl).putExtra(
							"extra_corporation_name",
							corporationName));
				}else{
					if (DataManager.getInstance().getUserId() == 0) {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					} else {
						Intent intent = new Intent(getActivity(), ChatActivity.class);
						String toChatUsername = "6";
						intent.putExtra("userId", toChatUsername);
						startActivity(intent);
					}
				}
			}

			@Override
			public void bind(Recommend[] recommends, int position) {
				// Empty slots alternate two placeholder images: freein1 for slots 1 and 3, freein2
				// for slots 2 and 4.
				if (recommends[0] != null)
					ImageLoader.getInstance().displayImage(
							recommends[0].getCorporationImageUrl(), pic1View,
							Config.getDisplayOptions());
				else {
					pic1View.setImageResource(R.mipmap.freein1);
				}
				if (recommends[1] != null)
					ImageLoader.getInstance().displayImage(
							recommends[1].getCorporationImageUrl(), pic2View,
							Config.getDisplayOptions());
				else {
					pic2View.setImageResource(R.mipmap.freein2);
				}
				if (recommends[2] != null)
					ImageLoader.getInstance().displayImage(
							recommends[2].getCorporationImageUrl(), pic3View,
							Config.getDisplayOptions());
				else {
					pic3View.setImageResource(R.mipmap.freein1);
				}
				if (recommends[3] != null)
					ImageLoader.getInstance().displayImage(
							recommends[3].getCorporationImageUrl(), pic4View,
							Config.getDisplayOptions());
				else {
					pic4View.setImageResource(R.mipmap.freein2);
				}

				// Every tag is set, null included, so a click always reflects the row bound last.
				pic1View.setTag(recommends[0]);
				pic2View.setTag(recommends[1]);
				pic3View.setTag(recommends[2]);
				pic4View.setTag(recommends[3]);
			}
		}
	}

}
