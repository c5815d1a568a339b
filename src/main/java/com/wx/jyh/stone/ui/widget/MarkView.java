/*
 * A mark label inflated from one of two layouts chosen by mode, with its text hidden until set.
 * showText and setText place it by replacing its layout params. Its own touch listener drags it
 * with layout(), clamped to the Rect from setRegion. A short, nearly still touch is reported to
 * the listener stored by setOnClickListener. Intercepting every event keeps the inflated children
 * from taking touches.
 */
package com.wx.jyh.stone.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.jyh.stone.R;
import com.wx.xframework.bitmap.DensityUtils;

public class MarkView extends RelativeLayout implements View.OnTouchListener {

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_LEFT = 1;
    /**
     * Set only by setCompact. It measures text at 10 px instead of 30 and shows it at size 5.
     */
    boolean compact = false;


    private int mode = MODE_DEFAULT;
    TextView contentView;
    private long downTime;

    int downRawX;
    int downRawY;
    // The down point itself; downRawX/Y follow each move.
    private int startRawX;
    private int startRawY;

    private Rect region;
    private OnClickListener clickListener;
    private Paint measurePaint;

    public MarkView(Context context) {
        super(context);
        initView();
    }

    public MarkView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView();
    }

    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Re-inflating drops the previous children and any text they held. Both layouts must contain
     * et_mark_content.
     */
    public void setMode(int mode) {
        this.mode = mode;
        removeAllViews();
        if (mode == MODE_DEFAULT)
            inflate(getContext(), R.layout.view_mark, this);
        else if (MODE_LEFT == mode)
            inflate(getContext(), R.layout.view_mark_left, this);
        contentView = findViewById(R.id.et_mark_content);
        // Stays hidden until showText or setText makes it visible.
        contentView.setVisibility(INVISIBLE);
    }

    public void setCompact() {
        compact = true;
    }

    private void initView() {
        setMode(MODE_DEFAULT);
    }

    /**
     * Places this view relative to the point (x, y) through new margins. The top edge always sits
     * 10 dp above y. In default mode the left edge is x. In left mode the text ends left of x.
     */
    public void showText(String content, int x, int y) {
        Log.e("", "x=" + x);
        Log.e("", "y=" + y);
        LayoutParams params;
        if (mode == MODE_LEFT) {
            float textWidth = measureText(content)[0];
            Log.d("", "textWidth=" + textWidth);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = y - DensityUtils.dip2px(getContext(), 10);
            // Text is placed left of x by its width plus 90 px. For example, textWidth = 120 gives
            // leftMargin = x - 210.
            params.leftMargin = (int) (x - textWidth - 30 * 3);
            Log.d("", "text1=" + content);
            setLayoutParams(params);
        } else {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = y - DensityUtils.dip2px(getContext(), 10);
            params.leftMargin = x;
            Log.d("", "text2=" + content);
            setLayoutParams(params);
        }
        if (compact)
            contentView.setTextSize(5);
        contentView.setVisibility(VISIBLE);
        contentView.setText(content);
    }

    /**
     * Returns the text width and the line height (descent minus ascent, rounded up), using a Paint
     * at 30 or 10 px. That size is separate from the TextView's own text size.
     */
    public float[] measureText(String txt) {
        if (measurePaint == null)
            measurePaint = new Paint();
        measurePaint.setTypeface(Typeface.DEFAULT);
        if (compact)
            measurePaint.setTextSize(10);
        else
            measurePaint.setTextSize(30);
        Paint.FontMetrics fm = measurePaint.getFontMetrics();
        return new float[]{measurePaint.measureText(txt), (int) Math.ceil(fm.descent - fm.ascent)};
    }

    public void setTouchEnabled(boolean enabled) {
        setOnTouchListener(enabled ? this : null);
    }

    /**
     * Touches always stop here rather than at the inflated children, so this view's listener sees
     * the whole gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public String getText() {
        return contentView.getText().toString();
    }

    /**
     * In left mode, re-anchors the view from the label's current window position. It shifts left
     * by the text width plus 12 dp and up by 73 dp.
     */
    public void setText(String content) {
        if (mode == MODE_LEFT) {
            int[] loc = new int[2];
            contentView.getLocationInWindow(loc);
            float textWidth = measureText(content)[0];
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = loc[1] - DensityUtils.dip2px(getContext(), 73);
            params.leftMargin = (int) (loc[0] - textWidth - DensityUtils.dip2px(getContext(), 12));
            setLayoutParams(params);
        }
        contentView.setVisibility(VISIBLE);
        contentView.setText(content);
    }


    public void setRegion(Rect rect) {
        region = rect;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a region the touch is consumed but nothing moves or clicks, so marks created
        // without setRegion stay put.
        if (region == null)
            return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录按下事件及位置
                downTime = System.currentTimeMillis();
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                startRawX = downRawX;
                startRawY = downRawY;
                break;
            case MotionEvent.ACTION_MOVE: {
                // The delta is from the previous event, because downRawX/Y are updated after each
                // move.
                int dx = (int) event.getRawX() - downRawX;
                int dy = (int) event.getRawY() - downRawY;

                //限定在区域内移动
                int l = getLeft() + dx;
                int t = getTop() + dy;
                int r = getRight() + dx;
                int b = getBottom() + dy;

                // Each edge past the region is pulled back in while the size is kept. With
                // region.left 0, getLeft 5 and dx −20, l becomes 0 and r becomes the width.
                if (l < region.left) {
                    l = region.left;
                    r = l + getWidth();
                }

                if (r > region.right) {
                    r = region.left + region.width();
                    l = r - getWidth();
                }

                if (t < region.top) {
                    t = region.top;
                    b = t + getHeight();
                }

                if (b > region.bottom) {
                    b = region.top + region.height();
                    t = b - getHeight();
                }

                // layout() moves the view without touching its layout params. A parent listening
                // for layout changes has to save the position.
                layout(l, t, r, b);

                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The delta runs from the down point. A tap is under 500 ms from down with under
                // 5 px of movement since then.
                int dx = (int) event.getRawX() - startRawX;
                int dy = (int) event.getRawY() - startRawY;

                if (System.currentTimeMillis() - downTime < 500 && Math.abs(dx) < 5 && Math.abs(dy) < 5) {
                    //onClick
                    if (clickListener != null)
                        clickListener.onClick(this);
                    // Returning false after a click lets the up event fall through to this view's
                    // own onTouchEvent.
                    return false;
                }

                break;
            }
        }
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

}
