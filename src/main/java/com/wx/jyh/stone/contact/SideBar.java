/*
 * Vertical letter strip that draws its letters from the top down and turns touches into letter
 * picks. Each letter gets a slot equal to the view's height divided by the 27 default letters,
 * even when fewer letters are set, so a shorter list fills only the top slots. A touch maps its y
 * to a slot. Only when the slot changes does the strip highlight that letter, show it in the
 * overlay TextView and tell the listener. Lifting or cancelling clears the highlight and hides the
 * overlay.
 */
package com.wx.jyh.stone.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条：触摸时回调所在字母，并在浮层TextView上显示该字母。
 */
public class SideBar extends View {

    public static final String[] DEFAULT_LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private String[] letters = DEFAULT_LETTERS;
    /**
     * Index of the highlighted letter, or -1 for none.
     */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView textDialog;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 触摸时显示当前字母的浮层
     */
    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
        // The old index may not exist in the new array, so the highlight is cleared.
        choose = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters == null || letters.length == 0) {
            return;
        }
        int width = getWidth();
        // 每个字母的高度
        int singleHeight = getHeight() / DEFAULT_LETTERS.length;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            float x = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of slot i: with height 540 each slot is 20 px, so
            // letter 3 is drawn at y 80.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], x, y, paint);
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters == null || letters.length == 0) {
            // With nothing to pick, the strip still takes the touch.
            return true;
        }
        final int action = event.getAction();
        final int oldChoose = choose;
        // Uses the same slot size as onDraw so touches line up with the drawn letters: y 65 with
        // 20 px slots is slot 3. A view shorter than 27 px gives a slot size of 0, so c is -1 and
        // the touch is ignored.
        int singleHeight = getHeight() / DEFAULT_LETTERS.length;
        // 点击位置对应的字母
        int c = singleHeight > 0 ? (int) (event.getY() / singleHeight) : -1;

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
        } else if (oldChoose != c && c >= 0 && c < letters.length) {
            // Reached only when the finger enters a new slot that holds a letter; slots below the
            // last letter are ignored. Lifting resets choose to -1, so tapping the same letter
            // again fires again.
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
            }
            if (textDialog != null) {
                textDialog.setText(letters[c]);
                textDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
            invalidate();
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
