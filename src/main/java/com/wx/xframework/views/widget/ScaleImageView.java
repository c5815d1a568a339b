/*
 * Shows an image through one Matrix that zooms and pans it, either freely within the view or
 * limited by a circle rectangle set from outside, and can crop that rectangle out as a bitmap.
 * Setting an image by bitmap, resource or URI reruns init(). Each layout then goes through
 * setFrame, which resets the matrix, fills the screen width with the image's short side and
 * derives the full and maximum scales. Touches reach the gesture detector first; onTouchEvent then
 * turns two-finger spreads into zoom() calls and one-finger drags into translations, each followed
 * by constrainTranslation().
 */
package com.wx.xframework.views.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.wx.xframework.bitmap.BitmapUtil;
import com.wx.xframework.bitmap.DensityUtils;
import com.wx.xframework.bitmap.HelperFactory;
import com.wx.xframework.bitmap.Logger;
import com.wx.xframework.intercept.Interceptable;

public class ScaleImageView extends ImageView implements View.OnTouchListener,
		Interceptable {

	/**
	 * Every zoom, pan and rotation is posted to this matrix and pushed with setImageMatrix; init()
	 * replaces it, so a new image starts from identity.
	 */
	private Matrix matrix;

	/**
	 * Image's width.
	 */
	private int imageWidth;
	/**
	 * Image's height.
	 */
	private int imageHeight;
	/**
	 * For dealing with events.
	 */
	private GestureDetector gestureDetector;

	boolean rotated;

	/**
	 * View width.
	 */
	private int viewWidth;
	/**
	 * View height.
	 */
	private int viewHeight;

	private int offsetY;

	/**
	 * Scale at which the short side fills the screen width; a pinch does not shrink below it.
	 */
	private float fitScale;

	private float fullScale;

	private float lastSpan;

	/**
	 * True from the second finger going down until the last finger lifts; single-finger moves do
	 * nothing while it is true.
	 */
	private boolean scaling;

	private int lastX;
	private int lastY;
	/**
	 * Quickly get the value of matrix.
	 */
	private final float[] matrixValues = new float[9];
	private Logger log = HelperFactory.getLogger();
	private float maxScale = 4f;
	/**
	 * When null, constrainTranslation keeps the image inside the view and centers it if it is
	 * smaller.
	 */
	private RectF circleRect;

	/**
	 * 是否拦截事件
	 */
	private boolean intercept;
	boolean fitted;
	OnClickListener clickListener;
	private Paint paint;
	String TAG = "ScaleImageView";
	int screenWidth;
	int screenHeight;

	public ScaleImageView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private static Bitmap createViewBitmap(View v) {  
	    Bitmap bitmap = v == null ? null : Bitmap.createBitmap(v.getWidth(),  
	            v.getHeight(), Bitmap.Config.ARGB_4444);   
	    if (bitmap != null) {   
	        Canvas canvas = new Canvas(bitmap);   
	        v.draw(canvas);   
	    }  
	    return bitmap; 
	}    
	

    @Override  
	public void setOnClickListener(OnClickListener l) {
    	clickListener = l;
    }
    
    
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		init();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		init();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		init();
	}

	private Context context;

	@SuppressWarnings("deprecation")
	private void init() {

		setScaleType(ScaleType.MATRIX);
		matrix = new Matrix();
		Drawable drawable = getDrawable();
		if (drawable != null) {
			imageWidth = drawable.getIntrinsicWidth();
			imageHeight = drawable.getIntrinsicHeight();
			setOnTouchListener(this);
			// ImageView lays out again only for a new size; setFrame fits the new matrix.
			requestLayout();
		}

		gestureDetector = new GestureDetector(context,
				new ScaleImageGestureListener(this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		viewWidth = r - l;
		viewHeight = b - t;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		offsetY = screenHeight - viewHeight;

		matrix.reset();
		// 使图片短边铺满屏幕宽度的缩放比
		float min = (float) Math.min(imageHeight, imageWidth);
		// Example: an 800 by 1200 image on a 1080-wide screen gives fitScale 1.35, maxScale 2.7
		// and fullScale 0.9.
		fitScale = screenWidth / min;
		setImageMatrix(matrix);

		fullScale = fitScale;
		maxScale = fitScale * 2f;
		float max = (float) Math.max(imageHeight, imageWidth);
		fullScale = screenWidth / max;
		// fullScale and maxScale must be set before this call because zoom() rejects scales
		// outside them; from the reset matrix, the scale goes straight to fitScale.
		zoom(fitScale, imageWidth / 2, imageHeight / 2 - offsetY);
		constrainTranslation();
		return super.setFrame(l, t, r, b);
	}

	public void zoomToFullScale() {
		if (Math.abs(getScale()) != fullScale) {
			zoom(fullScale / getScale(), imageWidth / 2, imageHeight / 2
							- offsetY);
			constrainTranslation();
		}
	}

	protected float getMatrixValue(Matrix matrix, int index) {
		matrix.getValues(matrixValues);
		return matrixValues[index];
	}

	/**
	 * MSCALE_X equals the zoom only while the matrix holds no rotation; after setRotate(90) it is
	 * about zero, and after 180 it is negative.
	 */
	protected float getScale() {
		return getMatrixValue(matrix, Matrix.MSCALE_X);
	}

	public float getTranslateX() {
		return getMatrixValue(matrix, Matrix.MTRANS_X);
	}

	protected float getTranslateY() {
		return getMatrixValue(matrix, Matrix.MTRANS_Y);
	}

	/**
	 * Example with fullScale 0.9 and maxScale 2.7: at scale 1.35 the gap of 0.45 exceeds 0.1, so
	 * it zooms by about 0.667 to 0.9; the next call zooms by 3 to 2.7.
	 */
	protected void toggleZoom(int x, int y) {
		if (Math.abs(getScale() - fullScale) > 0.1f) {
			zoom(fullScale / getScale(), x, y);
		} else {
			zoom(maxScale / getScale(), x, y);
		}
	}

	/**
	 * Zoom image to the point's coordinate of screen.
	 * 
	 * @param scale
	 *            zoom ratio
	 * @param x
	 *            screen horizontal coordinate
	 * @param y
	 *            screen vertical coordinate
	 */
	@SuppressLint("FloatMath")
	public void zoom(float scale, int x, int y) {

		// A target below fullScale is dropped without change; only growth is checked against
		// maxScale.
		if (getScale() * scale < fullScale) {
			return;
		}
		// 限制最大缩放比
		if (scale >= 1) {
			if (getScale() * scale > maxScale)
				return;
		}

		// 绕视图中心缩放
		matrix.postScale(scale, scale);
		// Postscaling about the origin and then moving back by half the growth keeps the point at
		// the view center fixed; for width 1080 and scale 2 the shift is -540.
		matrix.postTranslate(-(viewWidth * scale - viewWidth) / 2,
				-(viewHeight * scale - viewHeight) / 2);

		// 绕点滑动
		matrix.postTranslate(-(x - viewWidth / 2) * (scale), 0);
		matrix.postTranslate(0, -(y - viewHeight / 2) * (scale));

		setImageMatrix(matrix);

	}

	/**
	 * 设置圆形裁剪区域
	 * 
	 * @param circleRect
	 */
	public void setRectOfCircle(RectF circleRect) {
		this.circleRect = circleRect;
	}

	/**
	 * 更新全屏
	 */
	public void updateFullScale() {
		fitted = true;
		float max = (float) Math.max(imageHeight, imageWidth);
		fullScale = screenWidth / max;
	}

	/**
	 * Limit movement range in this method.
	 */
	public void constrainTranslation() {
		int showWidth = (int) (imageWidth * getScale());
		int showHeight = (int) (imageHeight * getScale());

		if (circleRect != null) {
			// 有可滑动区域
				// 限制底部
			if (!rotated) {
				// Example: 800 by 1200 at 1.35 is 1620 high; with viewHeight 1776, offsetY 144,
				// circle top 348 and dip2px(50) = 150, the limit is 156 - 348 + 144 - 150 = -198,
				// so translateY stays within [-198, 348].
				if (getTranslateY() < -(showHeight - viewHeight) - circleRect.top + offsetY - DensityUtils.dip2px(getContext(), 50)) {
					matrix.postTranslate(0, -(showHeight + getTranslateY() - viewHeight) - circleRect.top + offsetY - DensityUtils.dip2px(getContext(), 50));
				}
				// 限制顶部
				if (getTranslateY() > circleRect.top) {
					matrix.postTranslate(0, -getTranslateY() + circleRect.top);
				}

				// 限制左边
				if (getTranslateX() < -(showWidth - viewWidth)) {
					// For an image narrower than the view these two checks conflict; the right
					// check runs last, so translateX ends at 0.
					matrix.postTranslate(-(showWidth + getTranslateX() - viewWidth), 0);
				}
				// 限制右边
				if (getTranslateX() > 0) {
					matrix.postTranslate(-getTranslateX(), 0);
				}
				
			}else if (imageHeight > imageWidth) {
				// 限制底部
				//一般情况下的长图
				if (getTranslateY() < -(showHeight - viewHeight) - circleRect.top + offsetY - DensityUtils.dip2px(getContext(), 50)) {
					matrix.postTranslate(0, -(showHeight + getTranslateY() - viewHeight) - circleRect.top + offsetY - DensityUtils.dip2px(getContext(), 50));
				}
				// 限制顶部
				if (getTranslateY() > circleRect.top) {
					matrix.postTranslate(0, -getTranslateY() + circleRect.top);
				}
				
			}else{
				//限制左边
				if (getTranslateX() < -(showWidth - viewWidth)) {
					matrix.postTranslate(-(showWidth + getTranslateX() - viewWidth), 0);
				}
				// 限制右边
				if (getTranslateX() > 0) {
					matrix.postTranslate(-getTranslateX(), 0);
				}
			}

		} else {
			// 限制左边
			if (getTranslateX() < -(showWidth - viewWidth)) {
				matrix.postTranslate(-(getTranslateX() + showWidth - viewWidth), 0);
			}
			// 限制右边
			if (getTranslateX() > 0) {
				matrix.postTranslate(-getTranslateX(), 0);
			}

			// 限制顶部
			if (getTranslateY() < -(showHeight - viewHeight)) {
				matrix.postTranslate(0, -(getTranslateY() + showHeight - viewHeight));
			}
			// 限制下部
			if (getTranslateY() > 0) {
				matrix.postTranslate(0, -getTranslateY());
			}

			// 居中
			if (showWidth < viewWidth) {
				// By this point translateX is 0 for an image narrower than the view, so adding
				// half the gap centers it: a 600-wide image in a 1080 view ends at 240.
				matrix.postTranslate((viewWidth - showWidth) / 2, 0);
			}
			if (showHeight < viewHeight) {
				matrix.postTranslate(0, (viewHeight - showHeight) / 2);
			}
		}
		

		setImageMatrix(matrix);
	}

	public Bitmap getClipBitmap() {
		// Needs setRectOfCircle first, since rect is read directly; it crops the circle's bounding
		// square, in view coordinates, from an ARGB_4444 snapshot of the whole view.
		// Bitmap.createBitmap throws if that square reaches past the view's size.
		RectF rect = circleRect;

		Bitmap source = createViewBitmap(this);

		Bitmap ret = Bitmap.createBitmap(source, (int) rect.left,
				(int) rect.top, (int) (rect.right - rect.left),
				(int) (rect.bottom - rect.top));

		BitmapUtil.recycle(source);

		return ret;
	}

	@SuppressLint("FloatMath")
	// Compute the distance between touch events on the coordinate axis.
	private float distance(float x0, float x1, float y0, float y1) {
		float x = x0 - x1;
		float y = y0 - y1;
		return FloatMath.sqrt(x * x + y * y);
	}

	public void setRotate(float degrees) {
		matrix.postRotate(degrees, viewWidth / 2f, viewHeight / 2f);
		setImageMatrix(matrix);
	}

	public void toggleRotate() {
		// Only flips the flag, which makes onTouchEvent ignore touches and changes the
		// constrainTranslation branch; the zoom then goes to fullScale, or to fitScale if the
		// scale is already within 0.1 of fullScale.
		rotated = !rotated;
		
		int x = imageWidth / 2;
		int y = imageHeight / 2 - offsetY;
		if (Math.abs(getScale() - fullScale) > 0.1f) {
			zoom(fullScale / getScale(), x, y);
		} else {
			zoom(fitScale / getScale(), x, y);
		}
		constrainTranslation();
	}

	public void clearRotate() {
		rotated = false;
	}


	@SuppressLint("FloatMath")
	private float getDiagonal() {
		return FloatMath.sqrt(viewWidth * viewWidth
				+ viewHeight * viewHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (rotated) {
			// 旋转后不响应触摸。
			return true;
		}
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		int pointCount = event.getPointerCount();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_2_DOWN:
			setIntercept(false);
			if (pointCount >= 2) {
				lastSpan = distance(event.getX(0), event.getX(1),
						event.getY(0), event.getY(1));
				scaling = true;
			} else {
				lastX = (int) event.getX();
				lastY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
			setIntercept(false);
			// During a pointer-up event the count still includes the lifting finger, so lifting
			// one of two fingers keeps scaling true until ACTION_UP.
			if (event.getPointerCount() <= 1) {
				scaling = false;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			return true;
		}
		// 按下与移动事件都在此处理
		if (pointCount >= 2 && scaling) {
			setIntercept(true);
			float curSpan = distance(event.getX(0), event.getX(1),
					event.getY(0), event.getY(1));
			// Diagonal 2000 with fingers spreading 100px gives span 0.05 and toScale 1.1025. A
			// pinch shrinks no further than fitScale, not fullScale; growing is left to zoom.
			float span = (curSpan - lastSpan) / getDiagonal();
			lastSpan = curSpan;
			float scaleFactor = (1.0f + span);
			float toScale = scaleFactor * scaleFactor;
			// 限制最小缩小值
			if (toScale < 1 && getScale() * toScale < fitScale) {
				return true;
			}
			zoom(toScale, viewWidth / 2, viewHeight / 2);
			constrainTranslation();
		} else if(!scaling) {// 单点拖动
			int swipeX = lastX - (int) event.getX();
			int swipeY = lastY - (int) event.getY();

			// Moving left, the view claims the gesture while image remains to the right; moving
			// right or only vertically, it claims the gesture while translateX is not 0.
			if (swipeX > 0) {
				if (canPanHorizontally()) {
					setIntercept(true);
				} else {
					setIntercept(false);
				}
			} else {
				if (isHorizontallyScrolled()) {
					setIntercept(true);
				} else {
					setIntercept(false);
				}
			}
			lastX = (int) event.getX();
			lastY = (int) event.getY();
			matrix.postTranslate(-swipeX, -swipeY);
			constrainTranslation();
		}
		return true;
	}

	
	public boolean isHorizontallyScrolled() {
		return getTranslateX() != 0;
	}

	/**
	 * 是否能平移
	 */
	private boolean canPanHorizontally() {
		int showWidth = (int) (imageWidth * getScale());
		// Example on a 1080 screen with the image shown 2160 wide: translateX -1080 gives 0, so
		// the right edge is reached and it returns false; translateX -500 gives 580 and it returns
		// true.
		return Math.abs(screenWidth - showWidth - (int) getTranslateX()) > 5;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning the base View result means the overridden onTouchEvent runs only when that
		// base handling does not consume the event.
		return super.onTouchEvent(event);
	}

	/**
	 * 释放内存
	 */
	public void recycleBitmap() {
		Bitmap bm = getDrawingCache();
		if (bm != null) {
			if (!bm.isRecycled()) {
				bm.recycle();
			}
		}
		// This goes through the override, so init() runs again with no drawable: the matrix is
		// replaced, and imageWidth and imageHeight keep their old values.
		setImageBitmap(null);
	}

	@Override
	public boolean isIntercept() {
		return intercept;
	}

	@Override
	public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}

}
