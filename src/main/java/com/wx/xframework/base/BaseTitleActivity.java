/*
 * Base activity that wraps every screen in a shared layout with a title bar, a progress view and a
 * content frame that also holds the fragments. onCreate installs that layout and wires the title
 * bar buttons to onLeftClick and onRightClick. The overridden setContentView methods then place
 * the subclass's content inside the frame and call setupViews. The title and progress helpers
 * forward to the views found in onCreate.
 */
package com.wx.xframework.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wx.xframework.R;
import com.wx.xframework.views.widget.ProcessView;
import com.wx.xframework.views.widget.TitleView;

/**
 * 带标题(TitleView)的Activity基类
 */
public abstract class BaseTitleActivity extends BaseActivity {

    private TitleView mTitleView;
    private ProcessView mProcessView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly, because this class's own setContentView adds
        // views into the frame instead of replacing the whole layout.
        super.setContentView(R.layout.activity_base_title);

        mProcessView = (ProcessView) findViewById(R.id.process_view);
        mTitleView = (TitleView) findViewById(R.id.title);
        showLeft();
        // A left click finishes the activity unless onLeftClick returns true; a right click only
        // calls onRightClick.
        mTitleView.setLeftOnClickListener(new LeftClickListener(this));
        mTitleView.setRightOnClickListener(new RightClickListener(this));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Must run after this class's onCreate, since fl_content is looked up in the base layout;
        // a 0 id only logs an error and skips setupViews.
        if (layoutResID != 0) {
            FrameLayout fl_content = (FrameLayout) findViewById(R.id.fl_content);
            // Inflated with no parent, so the root's own layout parameters are dropped and the
            // view is made to fill the frame below.
            View view = View.inflate(this, layoutResID, null);
            fl_content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // setupViews runs after the content is attached, so subclass views can be found; it
            // runs again on each further successful call.
            setupViews(findViewById(R.id.rl_root));
        } else {
            log.error("content layout id is 0");
        }
    }

    /**
     * 该方法设置View无效，只能调用setContentView(int)或setContentView(View)
     */
    @Deprecated
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // do nothing
    }

    @Override
    public void setContentView(View view) {
        if (view != null) {
            FrameLayout fl_content = (FrameLayout) findViewById(R.id.fl_content);
            fl_content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            setupViews(findViewById(R.id.rl_root));
        } else {
            log.error("content layout view is null");
        }
    }

    protected abstract void setupViews(View mRootView);

    @Override
    protected int getFragmentContainerId() {
        // Fragments are added to the same frame as the content view and are drawn above it.
        return R.id.fl_content;
    }

    /**
     * this is what your do in you Activity.
     *
     * @param v
     * @return false means this method do nothing, act as you do around
     * {@link #finish()}; true means this method have intercepted and you
     * should do nothing.
     */
    protected boolean onLeftClick(View v) {
        // Returning false lets LeftClickListener finish the activity; return true to keep the
        // activity open and handle the click here.
        return false;
    }

    protected void onRightClick(View v) {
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

    public void setTitleBarVisible(boolean visible) {
        // GONE frees the bar's space, so the content moves up into it.
        mTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public LinearLayout getCustomContainer() {
        return mTitleView.getCustomContainer();
    }

    @Override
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

    public void showProcessDialg() {
        // Shows the progress view with an empty message.
        showProcessDialog("");
    }

    public void dismissProcessDialog() {
        mProcessView.hide();
    }
}
