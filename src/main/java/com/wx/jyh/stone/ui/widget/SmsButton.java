/*
 * A button for requesting an SMS code. startCountdown sets the count to 60, disables the button
 * and posts the countdown task. reset zeroes the count, restores the label, cancels the task and
 * enables the button again.
 */
package com.wx.jyh.stone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.wx.jyh.stone.R;

public class SmsButton extends Button {

    int countdown = 60;
    private Runnable countdownTask = new SmsCountdownTask(this);
    long startTime;

    public SmsButton(Context context) {
        super(context);
    }

    public SmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmsButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void reset() {
        countdown = 0;
        setText(getResources().getString(R.string.get_sms_code));
        // Removing the task stops any further ticks from changing the label after the reset.
        removeCallbacks(countdownTask);
        setEnabled(true);
    }

    public void startCountdown() {
        countdown = 60;
        setEnabled(false);
        // Cancelling first means a repeated start leaves only one pending task.
        removeCallbacks(countdownTask);
        post(countdownTask);
    }
}
