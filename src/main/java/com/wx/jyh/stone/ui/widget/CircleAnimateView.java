/*
 * Draws black stroked rings at each touch-down point and animates them. Each update grows a ring
 * and fades it, then restarts a fully faded ring small and opaque, so rings pulse with no end.
 * Touches add rings to a synchronized list that onDraw reads. Touching an empty list and
 * reattaching send message 0 to the handler, and detaching removes it.
 */
package com.wx.jyh.stone.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CircleAnimateView extends View {
    protected static final int NONE = -1;

    /**
     * Read by onDraw and updateCircles and appended by onTouchEvent. init wraps it as a
     * synchronized list.
     */
    List<Circle> circles;

    class Circle {
        int index, id, y, x;
        float radius, strokeWidth;
        Paint paint;
        int alpha;
    };

    static final int MAX_ALPHA = 255;
    /**
     * Set when a touch lands on an empty list and cleared by the first ring visited in the next
     * updateCircles. While it is set, that ring skips the faded-ring reset once, and onTouchEvent
     * uses it to decide whether to send message 0.
     */
    boolean needsStart = true;
    Handler handler = new CircleAnimateHandler(this);

    public CircleAnimateView(Context context) {
        super(context);
        init();
    }

    public CircleAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        circles = Collections.synchronizedList(new ArrayList<Circle>());
        post(new CircleAddTask(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop that onDetachedFromWindow stopped.
        if (circles.size() > 0) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The circles are never removed, so the loop would repost forever and hold this view.
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for(int i = 0; i < circles.size(); i++) {
            Circle circle = circles.get(i);
            canvas.drawCircle(circle.x, circle.y, circle.radius, circle.paint);
        }
    }

    final Paint createPaint(int alpha, float strokeWidth) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(alpha);
        paint.setColor(Color.BLACK);
        return paint;
    }

    /**
     * Each call adds 1 to the radius and takes 30 from alpha, clamped at 0. A new ring goes 255,
     * 225, … 15, then 0 after 9 calls at radius 9. On the next call it restarts at radius 2+1 = 3
     * and alpha 225.
     */
    final void updateCircles() {
        for(int i = 0; i < circles.size(); i++) {
            Circle circle = circles.get(i);
            if(!needsStart && circle.alpha == 0) {
                circle.radius = 2;
                circle.alpha = MAX_ALPHA;
            } else if(needsStart) {
                needsStart = false;
            }
            circle.radius += 1;
            circle.alpha -= 30;
            if(circle.alpha < 0) {
                circle.alpha = 0;
            }
            // New rings start with stroke 0/4 = 0, which Paint draws as a hairline. This raises it
            // to 3 from the first update on.
            circle.strokeWidth = 3;
            circle.paint.setAlpha(circle.alpha);
            circle.paint.setStrokeWidth(circle.strokeWidth);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Circle circle = new Circle();
                circle.radius = 0;
                circle.alpha = MAX_ALPHA;
                circle.strokeWidth = circle.radius / 4.0f;
                circle.x = (int)event.getX();
                circle.y = (int)event.getY();
                circle.paint = createPaint(circle.alpha, circle.strokeWidth);
                // An empty list means no ring is animating, so this touch must send the first
                // message.
                if(circles.size() == 0)
                    needsStart = true;
                circles.add(circle);
                invalidate();
                if(needsStart)
                    handler.sendEmptyMessage(0);
                break;
        }
        // Returning true consumes ACTION_DOWN, so the rest of the gesture keeps arriving here.
        return true;
    }
}
