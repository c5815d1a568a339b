/*
 * Draws width-1 white lines that split a centered square into a 3 by 3 grid, once showGrid() has
 * been called. The square has the same geometry as in CircleClipView: its side is the display
 * width, and it is centered vertically in the display height minus the title_height dimension, all
 * fixed in init() from display metrics.
 */
package com.wx.xframework.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.wx.xframework.R;

public class GridView extends View {

	private RectF circleRect;

	private RectF screenRect;
	private Paint paint;

	private int viewWidth;
	private int viewHeight;
	private Path circlePath;
	private boolean gridVisible;

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		init();
	}

	public GridView(Context context) {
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

	/**
	 * show grid with solid lines.
	 */
	public void showGrid() {
		// Only sets the flag and schedules a redraw; nothing in this class sets the flag back to
		// false.
		gridVisible = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(0, 0);

		if (gridVisible) {
			// reset() drops the settings made in init() before the line color and width are
			// applied.
			paint.reset();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1);

			// 网格
			float startX = 0;
			float endX = 0;
			float startY = circleRect.top;

			canvas.drawLine(startX, startY, viewWidth, startY, paint);
			// Rows fall at top, top + w/3, top + 2(w/3) and top + 3(w/3) with int division; for
			// width 1080 that is top, +360, +720 and +1080, the square's bottom edge.
			startY = viewWidth / 3 + circleRect.top;
			canvas.drawLine(startX, startY, viewWidth, startY, paint);
			startY = (viewWidth / 3) * 2 + circleRect.top;
			canvas.drawLine(startX, startY, viewWidth, startY, paint);
			startY = (viewWidth / 3) * 3 + circleRect.top;
			canvas.drawLine(startX, startY, viewWidth, startY, paint);

			startX = 0;
			endX = 0;
			startY = circleRect.top;
			float endY = startY + viewWidth;
			canvas.drawLine(startX, startY, startX, endY, paint);

			startX = viewWidth / 3;
			endX = startX;
			canvas.drawLine(startX, startY, endX, endY, paint);

			startX = (viewWidth / 3) * 2;
			endX = startX;
			canvas.drawLine(startX, startY, endX, endY, paint);

			// The last column moves in by one pixel, so for width 1080 it sits at x = 1079, the
			// last pixel column of the screen width, instead of at 1080.
			startX = (viewWidth / 3) * 3 - 1;
			endX = startX;
			canvas.drawLine(startX, startY, endX, endY, paint);
		}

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
		return circleRect;
	}

}
