/*
 * Fragment counterpart of BaseTitleActivity. onCreateView builds the same title-bar layout, puts
 * the layout from getContentLayoutId in its content frame and wires the title buttons.
 * onViewCreated then shows the navigation icon and calls setupViews with the whole layout. The
 * title and progress helpers use views found in onCreateView, so they work only after it has run.
 */
package com.wx.xframework.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wx.xframework.R;
import com.wx.xframework.views.widget.ProcessView;
import com.wx.xframework.views.widget.TitleView;

/**
 * 带标题(TitleView)的Fragment基类
 */
public abstract class BaseTitleFragment extends BaseFragment {

    private TitleView mTitleView;
    private ProcessView mProcessView;

    @Deprecated
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_base_title, null);
        mProcessView = (ProcessView) contentView.findViewById(R.id.process_view);

        mTitleView = (TitleView) contentView.findViewById(R.id.title);

        FrameLayout flContent = (FrameLayout) contentView.findViewById(R.id.fl_content);
        int layoutId = getContentLayoutId();
        // A 0 id leaves the content frame empty and only logs an error; setupViews still runs
        // later.
        if (layoutId != 0) {
            View view = inflater.inflate(layoutId, null);
            flContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            log.error("content layout id is 0");
        }
        // A left click calls finish, which pops this fragment from the host's back stack, unless
        // onLeftClick returns true.
        mTitleView.setLeftOnClickListener(new FragmentLeftClickListener(this));
        mTitleView.setRightOnClickListener(new FragmentRightClickListener(this));

        return contentView;
    }

    /**
     * this is what your do in you fragment.
     *
     * @param v
     * @return false means this method do nothing, act as you do around
     * {@link #finish()}; true means this method have intercepted and you
     * should do nothing.
     */
    protected boolean onLeftClick(View v) {
        // Returning false lets FragmentLeftClickListener finish the fragment; return true to
        // handle the click here instead.
        return false;
    }

    protected void onRightClick(View v) {
    }

    public void setTitleBarVisible(boolean visible) {
        mTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public LinearLayout getCustomContainer() {
        return mTitleView.getCustomContainer();
    }

    public void showLeft() {
        mTitleView.showNavigationIcon();
    }

    public void showLeft(String text) {
        mTitleView.setLeftText(text);
    }

    public void setLeftVisible(boolean visible) {
        mTitleView.setLeftVisible(visible);
    }

    public void showLeft(String text, boolean hideLeftIcon) {
        mTitleView.setLeftTextWithIcon(text, hideLeftIcon);
    }

    public void setTitle(int resId) {
        mTitleView.setTitle(resId);
    }

    public void setTitle(String title) {
        mTitleView.setTitle(title);
    }

    public void setRightDrawable(int resId) {
        mTitleView.setRightDrawable(resId);
    }

    public void setRightText(int resId) {
        mTitleView.setRightText(resId);
    }

    public void showProcessDialog(String msg) {
        mProcessView.show(msg);
    }

    /**
     * Shows the progress view with an empty message.
     */
    public void showProcessDialg() {
        showProcessDialog("");
    }

    public void dismissProcessDialog() {
        mProcessView.hide();
    }

    /**
     * 设置布局id
     * @return
     */
    protected abstract int getContentLayoutId();

    @Deprecated
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated follows onCreateView, so mTitleView is already set; the icon is shown
        // before setupViews, so subclasses can change the left button there.
        showLeft();
        // The root passed is the whole title layout, so content views are found through it as
        // well.
        setupViews(view);
    }

    protected abstract void setupViews(View root);
}
