/*
 * Hosts a three-tab search screen for tags, users and needs, with each tab shown as a fragment
 * inside fl_my_container. setupViews sizes the title's custom container, inflates the search title
 * into it, injects views, and attaches keyboard and text-change helpers that are each given this
 * activity. A tab click goes through selectTab, which recolours the labels and indicators and then
 * calls switchContent and showFragment. showFragment reuses the fragment found under the class's
 * tag, or creates one, hides the previous fragment and records the new one in currentFragment.
 * refresh resets page and asks whichever fragment is current to reload.
 */
package com.wx.jyh.stone.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.fragment.attention.AttentionNeedsFragmentSearch;
import com.wx.jyh.stone.fragment.attention.AttentionTagsFragmentSearch;
import com.wx.jyh.stone.fragment.attention.AttentionUserFragmentSearch;
import com.wx.xframework.base.BaseFragment;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.base.ClientApplication;
import com.wx.xframework.bitmap.DensityUtils;
import com.wx.xframework.bitmap.KeyboardUtils;

/**
 * 搜索的主Activity.内部为用户，需求，标签的{@link Fragment}
 * 
 */
public class SearchActivity extends BaseTitleActivity {

    public String tagResult;
    public String needResult;
    public String userResult;
    
    /**
     * Starts as the empty string rather than null.
     */
    public String keyword = "";

    /**
     * The fragment last made visible by showFragment, or null before any tab is selected. The next
     * switch hides it, and refresh uses its type to pick which reload method to call.
     */
    protected BaseFragment currentFragment;

    /**
     * Volley callbacks are built once, at field initialisation, each holding this activity so they
     * can reach its fields when a response or error arrives.
     */
    Response.ErrorListener errorListener = new SearchErrorListener(this);
    Response.Listener<String> needsListener = new SearchDemandResponseListener(this);
    Response.Listener<String> tagsListener = new SearchTagResponseListener(this);
    Response.Listener<String> userListener = new SearchUserResponseListener(this);

    @ViewInject(R.id.et_search)
    EditText searchInput;
    
    @ViewInject(R.id.v_need_selected)
    private View needIndicator;

    @ViewInject(R.id.v_tag_selected)
    private View tagIndicator;

    @ViewInject(R.id.v_user_selected)
    private View userIndicator;

    @ViewInject(R.id.tv_need)
    private TextView needLabel;

    @ViewInject(R.id.tv_tag)
    private TextView tagLabel;

    @ViewInject(R.id.tv_user)
    private TextView userLabel;

    /**
     * Package-private, so helper classes in this package that are given this activity, such as the
     * keyboard listener, can reach it.
     */
    boolean keyboardShown;

    /**
     * Reset to 1 by refresh.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void setupViews(View rootView) {
        setLeftVisible(false);
        setRightText(android.R.string.cancel);
        // Width is the screen width minus 60dp converted to pixels. For example, a 1080px screen
        // at density 3 gives 1080 - 180 = 900px.
        int searchWidth = ClientApplication.getInstance().getScreenWidth() - DensityUtils.dip2px(this, 60.0F);// 保留60dp的边距
        LinearLayout container = getCustomContainer();
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = searchWidth;
        container.setLayoutParams(layoutParams);
        // The search title is inflated into the container before ViewUtils.inject, so the views it
        // adds can be found by the injection.
        View.inflate(this, R.layout.view_search_title, container);
        ViewUtils.inject(this);
        // Registered on the root view's tree observer, so the listener runs on every layout pass
        // of the screen.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new SearchKeyboardListener(this, rootView));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        // The three calls add every tab's fragment once. Users is added first with nothing to
        // hide, then needs hides users, then tags hides needs. The screen therefore opens on the
        // tags tab with all three fragments already added.
        clickUser(null);
        clickNeed(null);
        clickTag(null);
    }

    /**
     * 点击标签的搜索界面
     */
    @OnClick(R.id.tv_tag)
    public void clickTag(View view) {
        selectTab(0);
    }

    /**
     * 点击用户的搜索界面
     */
    @OnClick(R.id.tv_user)
    public void clickUser(View view) {
        selectTab(1);
    }

    /**
     * 点击需求的搜索界面
     */
    @OnClick(R.id.tv_need)
    public void clickNeed(View view) {
        selectTab(2);
    }

    /**
     * 0 selects tags, 1 selects users and 2 selects needs. Any other index changes nothing.
     */
    private void selectTab(int index) {
        switch (index) {
        case 0:
            needIndicator.setVisibility(View.INVISIBLE);
            tagIndicator.setVisibility(View.VISIBLE);
            userIndicator.setVisibility(View.INVISIBLE);
            needLabel.setTextColor(Color.GRAY);
            // The selected label takes the highlight colour from resources, and the other two
            // labels turn gray.
            tagLabel.setTextColor(getResources().getColor(R.color.color_19b0dd));
            userLabel.setTextColor(Color.GRAY);
            switchContent(AttentionTagsFragmentSearch.class);
            break;
        case 1:
            needIndicator.setVisibility(View.INVISIBLE);
            tagIndicator.setVisibility(View.INVISIBLE);
            userIndicator.setVisibility(View.VISIBLE);
            needLabel.setTextColor(Color.GRAY);
            tagLabel.setTextColor(Color.GRAY);
            userLabel.setTextColor(getResources().getColor(R.color.color_19b0dd));
            switchContent(AttentionUserFragmentSearch.class);
            break;
        case 2:
            needIndicator.setVisibility(View.VISIBLE);
            tagIndicator.setVisibility(View.INVISIBLE);
            userIndicator.setVisibility(View.INVISIBLE);
            needLabel.setTextColor(getResources().getColor(R.color.color_19b0dd));
            tagLabel.setTextColor(Color.GRAY);
            userLabel.setTextColor(Color.GRAY);
            switchContent(AttentionNeedsFragmentSearch.class);
            break;
        default:
            break;
        }
    }

    /**
     * 切换Fragment
     */
    @Override
    public void switchContent(Class<? extends BaseFragment> fragmentClass) {
        showFragment(fragmentClass, null, false);
    }

    /**
     * switchContent passes null data and false, so fragments opened through it are never put on
     * the back stack.
     */
    private void showFragment(Class<? extends BaseFragment> fragmentClass, Object data, boolean toBackStack) {
        if (fragmentClass == null) {
            return;
        }
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            // One tag per class means at most one fragment per tab class is kept by the fragment
            // manager.
            String tag = getFragmentTag(fragmentClass);
            BaseFragment fragment = (BaseFragment) supportFragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                // newInstance needs an accessible no-argument constructor. If it fails, the
                // exception is printed and nothing is shown.
                fragment = fragmentClass.newInstance();
            }
            // setData also runs on a reused fragment, so it overwrites whatever data that fragment
            // held.
            fragment.setData(data);
            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            // Re-selecting the tab that is already showing skips the hide and only shows the
            // fragment again.
            if (currentFragment != null && currentFragment != fragment) {
                beginTransaction.hide(currentFragment);
            }
            if (fragment.isAdded()) {
                beginTransaction.show(fragment);
            } else {
                beginTransaction.add(R.id.fl_my_container, fragment, tag);
                if (toBackStack) {
                    beginTransaction.addToBackStack(tag);
                }
            }
            currentFragment = fragment;
            // commitAllowingStateLoss does not throw if the activity state is already saved, but
            // this change can then be lost on restore.
            beginTransaction.commitAllowingStateLoss();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getFragmentTag(Class<? extends BaseFragment> fragmentClass) {
        // Class.toString yields "class " plus the fully qualified name, for example "class
        // com.wx.jyh.stone.fragment.attention.AttentionTagsFragmentSearch".
        return fragmentClass.toString();
    }

    @Override
    protected void onRightClick(View view) {
        // The same title button does two jobs depending on its current text. If it reads the exit
        // string, it only hides the keyboard. Otherwise it closes the screen.
        String exit = getString(R.string.exit);
        if (exit.equals(((TextView) view).getText())) {
            KeyboardUtils.hideKeyboard(searchInput);
        } else {
            finish();
        }
    }

    /**
     * When a fragment is showing, the reload is chosen by its type. When none is showing, the
     * users fragment is opened through switchContent without updating the tab indicators or
     * labels.
     */
    public void refresh() {
        page = 1;
        if (currentFragment != null) {
            if (currentFragment instanceof AttentionUserFragmentSearch) {
                ((AttentionUserFragmentSearch) currentFragment).refreshUsers();
            } else if (currentFragment instanceof AttentionNeedsFragmentSearch) {
                ((AttentionNeedsFragmentSearch) currentFragment).parseSearchResult();
            } else if (currentFragment instanceof AttentionTagsFragmentSearch) {
                ((AttentionTagsFragmentSearch) currentFragment).parseSearchResult();
            }
        } else {
            // default
            switchContent(AttentionUserFragmentSearch.class);
        }
    }
}
