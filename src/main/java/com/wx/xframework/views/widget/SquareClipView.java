/*
 * Draws a translucent black overlay over a screen-sized area, leaving uncovered a vertically
 * centered square whose side equals the screen width, optionally marked by white grid lines. Sizes
 * are read once from the display metrics at construction, minus the title bar height, and are not
 * recomputed afterwards. The square's bounds are exposed to callers through getRectOfCircle.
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
import android.util.Log;
import android.view.View;

import com.wx.xframework.R;

public class SquareClipView extends View {

	private Paint paint;
	private int viewWidth;
	private int viewHeight;
	private Path clipPath;
	private RectF clipRect;
	private boolean showGrid;

	private RectF circleRect;

	public SquareClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		init();
	}

	public SquareClipView(Context context) {
		super(context);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setFilterBitmap(false);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(null);
		// screen width & height below the title bar
		DisplayMetrics dm = getResources().getDisplayMetrics();
		viewWidth = dm.widthPixels;
		viewHeight = dm.heightPixels
				- getResources().getDimensionPixelOffset(
						R.dimen.title_height);
		// Order matters: these builders read viewWidth and viewHeight, which must already be set.
		initClipRect();
		initClipPath();
		initCircleRect();
	}

	public void enableGrid() {
		showGrid = true;
		invalidate();
	}

	/**
	 * Clipping to the full area and then subtracting the square confines the fill to the border
	 * around it; alpha 140 of 255 leaves content beneath partly visible. save and restore keep the
	 * clip from affecting later drawing.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(0, 0);
		// dim everything except the square area
		canvas.clipRect(clipRect);
		canvas.clipRect(circleRect, Region.Op.DIFFERENCE);
		paint.setColor(Color.BLACK);
		paint.setAlpha(140);
		canvas.drawRect(clipRect, paint);

		if (showGrid) {
			// draw white grid lines
			paint.reset();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(2);

			float line1 = circleRect.top;
			Log.d("", "line1=" + line1);
			canvas.drawLine(0, line1, viewWidth, line1, paint);

			// Integer division rounds the side down to a multiple of three: width 1080 gives 1080,
			// but width 1081 also gives 1080, one pixel above the square's bottom.
			float line2 = circleRect.top + (viewWidth / 3) * 3;
			canvas.drawLine(0, line2, viewWidth, line2, paint);

			canvas.drawLine(0, circleRect.top, 0, viewWidth + circleRect.top,
					paint);
			canvas.drawLine(viewWidth / 3, circleRect.top, viewWidth / 3,
					viewWidth + circleRect.top, paint);
			canvas.drawLine(viewWidth / 3 * 2, circleRect.top, viewWidth / 3 * 2,
					viewWidth + circleRect.top, paint);
			canvas.drawLine(viewWidth / 3 * 3 - 2, circleRect.top,
					viewWidth / 3 * 3 - 2, viewWidth + circleRect.top, paint);
		}

		canvas.restore();
	}

	private void initClipRect() {
		clipRect = new RectF(0, 0, viewWidth, viewHeight);
	}

	private void initClipPath() {
		clipPath = new Path();
		clipPath.addCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2,
				Path.Direction.CCW);
	}

	private void initCircleRect() {
		// Centers the square vertically: width 1080 and height 1800 give top 360 and bottom 1440.
		int top = viewHeight / 2 - viewWidth / 2;
		circleRect = new RectF(0, top, viewWidth, top
				+ viewWidth);
	}

	public RectF getRectOfCircle() {
		return circleRect;
	}
}
