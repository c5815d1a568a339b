/*
 * Dims everything outside a circle whose diameter is the display width, centered in a height equal
 * to the display height minus the title_height dimension. These sizes are fixed once in init()
 * from display metrics, not from the view's laid-out bounds. getRectOfCircle hands out the
 * circle's bounding square so other views can line up with it.
 */
package com.wx.xframework.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.wx.xframework.R;

/**
 * 遮罩view，将屏幕中居中圆形以外的区域变暗。
 */
public class CircleClipView extends View {

	private RectF circleRect;

	private RectF screenRect;
	private Paint paint;

	private int viewWidth;
	private int viewHeight;
	private Path circlePath;

	public CircleClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		init();
	}

	public CircleClipView(Context context) {
		super(context);
		init();
	}

	private void init() {

		paint = new Paint();
		paint.setFilterBitmap(false);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(null);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		viewWidth = dm.widthPixels;
		viewHeight = dm.heightPixels
				- getResources().getDimensionPixelOffset(R.dimen.title_height);
		initScreenRect();
		initCirclePath();
		initCircleRect();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(0, 0);

		canvas.clipRect(screenRect);
		canvas.clipPath(circlePath, Region.Op.DIFFERENCE);

		paint.setColor(Color.BLACK);
		paint.setAlpha(140);
		canvas.drawRect(screenRect, paint);

		// clipRect intersects with the current clip, which already excludes the circle, so this
		// faint fill lands only on the four corners of the bounding square outside the circle.
		canvas.clipRect(circleRect);
		paint.setColor(Color.parseColor("#f0f0f0"));
		paint.setAlpha(25);
		canvas.drawRect(circleRect, paint);

		canvas.restore();
	}

	private void initScreenRect() {
		screenRect = new RectF(0, 0, viewWidth, viewHeight);
	}

	private void initCirclePath() {
		// 圆形
		circlePath = new Path();
		circlePath.addCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, Path.Direction.CCW);
	}

	private void initCircleRect() {
		// Example: width 1080 and height 1776 give top 888 - 540 = 348 and bottom 1428; the int
		// division happens before the value is stored as a float.
		float top = viewHeight / 2 - viewWidth / 2;
		float bottom = top + viewWidth;
		float left = 0;
		float right = viewWidth;
		circleRect = new RectF(left, top, right, bottom);
	}

	/**
	 * 获取圆形的外接矩形
	 */
	public RectF getRectOfCircle() {
		// Returns the field itself, so a caller that changes this RectF also changes what onDraw
		// dims and lightens.
		return circleRect;
	}

}
