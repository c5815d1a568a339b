/*
 * Re-posts itself every 300 ms. Once more than a second has passed since startTime, it lowers the
 * countdown by one and updates the label. When the countdown reaches zero, it re-enables the
 * button, shows the retry text and stops posting.
 */
package com.wx.jyh.stone.ui.widget;

class SmsCountdownTask implements Runnable {
    final SmsButton button;

    SmsCountdownTask(SmsButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        if (System.currentTimeMillis() - button.startTime > 1000) { // 距上次计数已超过1秒
            button.startTime = System.currentTimeMillis();
            button.countdown--;
            if (button.countdown <= 0) { // 如果当前秒已经计数完毕
                button.countdown = 0;
                button.setEnabled(true);
                button.setText("重新获取");
            } else {
                button.setText((button.countdown) + "秒后重新获取");
                button.postDelayed(this, 300); // 递归调用
            }
        } else {
            button.postDelayed(this, 300); // 递归调用
        }
    }
}
