/*
 * Title bar made of left, center and right text views plus a custom container, all inflated from
 * one layout into this frame. Most setters show a child only when given content and hide it with
 * GONE otherwise, so empty slots take no space. The children are looked up once at construction,
 * so every public method relies on initViews having run.
 */
package com.wx.xframework.views.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wx.xframework.R;

public class TitleView extends FrameLayout {

	private TextView titleText;
	private TextView leftText;
	private TextView rightText;
	private LinearLayout customContainer;

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(attrs, defStyle);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(attrs, 0);
	}

	public TitleView(Context context) {
		super(context);
		initViews(null, 0);
	}

	private void initViews(AttributeSet attrs, int defStyle) {
		Context context = getContext();
		// The layout must provide all four ids with these view types, otherwise the casts fail or
		// later setters meet a null field.
		inflate(context, R.layout.view_title, this);
		leftText = (TextView) findViewById(R.id.title_left);
		titleText = (TextView) findViewById(R.id.title_center);
		rightText = (TextView) findViewById(R.id.title_right);
		customContainer = (LinearLayout) findViewById(R.id.title_custom_container);
	}

	public void setLeftOnClickListener(OnClickListener l) {
		this.leftText.setOnClickListener(l);
	}

	public void setTitleOnClickListener(OnClickListener l) {
		this.titleText.setOnClickListener(l);
	}

	public void setRightOnClickListener(OnClickListener l) {
		this.rightText.setOnClickListener(l);
	}

	public void showCustomContainer() {
		customContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the container before returning it, so fetching it to add children also makes it
	 * visible.
	 */
	public LinearLayout getCustomContainer() {
		showCustomContainer();
		return customContainer;
	}

	public void showNavigationIcon() {
		setLeftTextWithIcon(null, true);
	}

	public void setLeftText(String text) {
		setLeftTextWithIcon(text, true);
	}

	public void setLeftVisible(boolean visible) {
		leftText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Always shows the left view and stores empty text as null. The icon is resolved from the
	 * theme's navigationIcon attribute; if it does not resolve, resourceId stays 0 and no drawable
	 * is set. With showNavIcon false, any existing drawable is kept.
	 */
	public void setLeftTextWithIcon(String text, boolean showNavIcon) {
		setLeftVisible(true);
		leftText.setText(TextUtils.isEmpty(text) ? null : text);
		if (showNavIcon) {
			TypedValue value = new TypedValue();
			getContext().getTheme().resolveAttribute(
					R.attr.navigationIcon, value, true);
			leftText.setCompoundDrawablesWithIntrinsicBounds(value.resourceId,
					0, 0, 0);
		}
	}

	public void setTitle(int resId) {
		// A resId of 0 means no title: the view is hidden and its text cleared.
		setTitleVisible(resId != 0);
		if (resId == 0) {
			titleText.setText(null);
		} else {
			titleText.setText(resId);
		}
	}

	public void setTitle(String title) {
		setTitleVisible(!TextUtils.isEmpty(title));
		titleText.setText(title);
	}

	private void setTitleVisible(boolean visible) {
		titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Passing 0 hides the right view and removes its drawable; any left, top or bottom drawable is
	 * cleared as well.
	 */
	public void setRightDrawable(int drawableId) {
		setRightVisible(drawableId != 0);
		rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
	}

	public void setRightText(int resId) {
		setRightVisible(resId != 0);
		if (resId == 0) {
			rightText.setText(null);
		} else {
			rightText.setText(resId);
		}
	}

	private void setRightVisible(boolean visible) {
		rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
