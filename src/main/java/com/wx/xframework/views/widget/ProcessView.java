package com.wx.xframework.views.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.xframework.R;
import com.wx.xframework.bitmap.DensityUtils;

/**
 * ProcessView.
 */
public class ProcessView extends RelativeLayout {

    /**
     * Shows the message text.
     */
    private TextView messageView;

    /**
     * Posted with a delay in show(String).
     */
    private Runnable showTask = new ProcessShowTask(this);

    /**
     * Instantiates a new process view.
     * 
     * @param context
     *            the context
     */
    public ProcessView(Context context) {
        super(context);
        init(null, 0);
    }

    /**
     * Instantiates a new process view.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public ProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    /**
     * Instantiates a new process view.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     * @param defStyle
     *            the def style
     */
    public ProcessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Inits the view.
     * 
     * @param attrs
     *            the attrs
     * @param defStyle
     *            the def style
     */
    private void init(AttributeSet attrs, int defStyle) {
        // The layout is inflated without a parent, so its own root size is replaced by the params
        // below.
        View v = inflate(getContext(), R.layout.view_process_dialog, null);
        // The content box is a fixed 80dp square, centred in this view.
        int width = DensityUtils.dip2px(getContext(), 80);
        LayoutParams param = new LayoutParams(width, width);
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(v, param);

        messageView = (TextView) v.findViewById(R.id.tv_msg);
    }

    /**
     * Show process with message.
     * 
     * @param message
     *            show message
     */
    public void show(String message) {
        // A null or empty message falls back to the please_wait string.
        if (TextUtils.isEmpty(message)) {
            message = getResources().getString(R.string.please_wait);
        }
        messageView.setText(message);

        // Each call posts showTask again, so repeated calls queue it several times. This method
        // does not change visibility.
        postDelayed(showTask, 500);
    }

    /**
     * Hide process view.
     */
    public void hide() {
        // removeCallbacks drops every pending post of showTask, so none runs after hide().
        removeCallbacks(showTask);
        this.setVisibility(View.GONE);
    }

}
