/*
 * A container of MarkView children where the user places marks by tapping. Each touch-up either
 * removes a mark that has no text yet or adds a new empty, draggable mark at the tap. setMarkText
 * then fills that empty mark. The listener hears true on add and false on removal. onLayoutChange
 * writes each mark's laid-out position back into its margins, so dragging by layout() is kept on
 * later layout passes.
 */
package com.wx.jyh.stone.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.wx.jyh.stone.model.Marker;

import java.util.ArrayList;

public class MarkLayout extends RelativeLayout implements View.OnLayoutChangeListener, View.OnTouchListener {

    private final static String TAG = "MarkView";

    private OnMarkChangeListener markChangeListener;

    public MarkLayout(Context context) {
        super(context);
        init();
    }

    public MarkLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    /**
     * With the listener removed, taps neither add nor remove marks.
     */
    public void setTouchEnabled(boolean enabled) {
        setOnTouchListener(enabled ? this : null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A tap while an untexted mark exists discards the first such mark instead of
                // adding a second one.
                MarkView emptyView = getEmptyMark();
                if (emptyView != null) {
                    removeView(emptyView);
                    if (markChangeListener != null)
                        markChangeListener.onMarkChanged(this, false);
                } else {
                    MarkView markView = new MarkView(getContext());
                    // Drag bounds are this layout's own rectangle as placed in its parent.
                    markView.setRegion(new Rect(getLeft(), getTop(), getRight(), getBottom()));
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.topMargin = (int) event.getY() - 14;
                    // Taps in the left half anchor a default mark near the point. Taps in the
                    // right half use a left-facing mark shifted further. With width 1000, a tap at
                    // (700, 300) gives leftMargin 660, topMargin 280, MODE_LEFT.
                    if (event.getX() < getWidth() / 2) {
                        params.leftMargin = (int) event.getX() - 10;
                        markView.setMode(MarkView.MODE_DEFAULT);
                    } else {
                        params.leftMargin = (int) event.getX() - 40;
                        params.topMargin = (int) event.getY() - 20;
                        markView.setMode(MarkView.MODE_LEFT);
                    }
                    addView(markView, params);
                    markView.setOnClickListener(new MarkDeleteListener(this, markView));
                    markView.setTouchEnabled(true);
                    // Ties the mark's drag positions to onLayoutChange below.
                    markView.addOnLayoutChangeListener(this);
                    if (markChangeListener != null)
                        markChangeListener.onMarkChanged(this, true);
                }

                break;
        }
        return true;
    }

    public void setMarkText(String content) {
        MarkView markView = getEmptyMark();
        if (markView != null) {
            markView.setText(content);
            // A zero delay still runs the task on a later pass of the message queue, after this
            // call returns.
            postDelayed(new MarkCreateTask(this, markView), 0);
        }
    }

    public void showMarkers(ArrayList<Marker> markers, boolean compact) {
        postDelayed(new MarkLayoutTask(this, markers, compact), 0);
    }

    public void showMarkers(ArrayList<Marker> markers) {
        postDelayed(new MarkRelayoutTask(this, markers), 0);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
        int oldRight, int oldBottom) {
        // The left and top values passed in are the child's new bounds in this layout. Storing
        // them as margins stops a mark moved by layout() from snapping back to its old margins on
        // the next layout pass.
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        lp.leftMargin = left;
        lp.topMargin = top;
        v.setLayoutParams(lp);
    }

    private MarkView getEmptyMark() {
        int N = getChildCount();
        for (int i = 0; i < N; i++) {
            // The cast requires every child to be a MarkView.
            MarkView markView = (MarkView) getChildAt(i);
            // Text that is empty or only whitespace counts as empty.
            if (TextUtils.isEmpty(markView.getText().toString().trim()))
                return markView;
        }

        return null;
    }

    public void setOnMarkChangeListener(OnMarkChangeListener onMarkChangeListener) {
        this.markChangeListener = onMarkChangeListener;
    }

    public interface OnMarkChangeListener {
        void onMarkChanged(MarkLayout markLayout, boolean show);
    }

}
