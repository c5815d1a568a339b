/*
 * Builds the follow tab as a ViewPager of three child fragments under a row of three labels, each
 * with an indicator bar. setupViews injects the views, creates the pages and registers this
 * fragment as the page listener. Tapping a label moves the pager, and every page change recolours
 * the labels and shows only the matching indicator. Label order, page order and the indexes 0 to 2
 * used in the click handlers and in onPageSelected must stay in step.
 */
package com.wx.jyh.stone.fragment;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.fragment.attention.AttentionNeedsFragment;
import com.wx.jyh.stone.fragment.attention.AttentionTagsFragment;
import com.wx.jyh.stone.fragment.attention.AttentionUserFragment;
import com.wx.jyh.stone.ui.adapter.AttentionPagerAdapter;
import com.wx.xframework.base.BaseFragment;
import com.wx.xframework.base.BaseTitleFragment;

/**
 * 关注 tab: the offers, tags and users the current user follows, one pager page each, with a tab
 * row above the pager.
 */
public class AttentionFragment extends BaseTitleFragment implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.tv_need)
    private TextView needLabel;
    @ViewInject(R.id.tv_tag)
    private TextView tagLabel;
    @ViewInject(R.id.tv_user)
    private TextView userLabel;
    @ViewInject(R.id.v_need_selected)
    private View needIndicator;
    @ViewInject(R.id.v_tag_selected)
    private View tagIndicator;
    @ViewInject(R.id.v_user_selected)
    private View userIndicator;
    @ViewInject(R.id.vp_content)
    private ViewPager pager;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_attention;
    }

    @Override
    protected void setupViews(View view) {
        // Must run before any injected field is used below; it also binds the @OnClick methods to
        // their labels.
        ViewUtils.inject(this, view);
        setLeftVisible(false);
        setTitle("关注");

        AttentionTagsFragment tagsFragment = new AttentionTagsFragment();
        // The tags page loads the tags of the user given as data.
        tagsFragment.setData(DataManager.getInstance().getUserId() + "");
        BaseFragment[] fragments = {new AttentionNeedsFragment(), tagsFragment, new AttentionUserFragment()};
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pager.setAdapter(new AttentionPagerAdapter(getChildFragmentManager(), fragments));
        // A limit of length minus one (2 here) keeps all three pages alive, so switching tabs does
        // not rebuild or reload them.
        pager.setOffscreenPageLimit(fragments.length - 1);
        pager.addOnPageChangeListener(this);
        // Called directly because registering the listener does not report the initial page;
        // without it no label would start highlighted.
        onPageSelected(0);
    }

    @OnClick(R.id.tv_need)
    public void clickNeed(View view) {
        pager.setCurrentItem(0);
    }

    @OnClick(R.id.tv_tag)
    public void clickTag(View view) {
        pager.setCurrentItem(1);
    }

    @OnClick(R.id.tv_user)
    public void clickUser(View view) {
        pager.setCurrentItem(2);
    }

    /**
     * Gets the highlight colour once, then gives each tab its indicator and coloured text only
     * when its index equals position. For example, position 1 leaves the need and user labels grey
     * with hidden bars.
     */
    @Override
    public void onPageSelected(int position) {
        int selected = getResources().getColor(R.color.color_19b0dd);
        needIndicator.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        tagIndicator.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        userIndicator.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
        needLabel.setTextColor(position == 0 ? selected : Color.GRAY);
        tagLabel.setTextColor(position == 1 ? selected : Color.GRAY);
        userLabel.setTextColor(position == 2 ? selected : Color.GRAY);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
