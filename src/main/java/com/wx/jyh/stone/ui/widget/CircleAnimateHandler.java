package com.wx.jyh.stone.ui.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Each message 0 advances the circles and redraws, then schedules the next step 100 ms later while
 * any circle remains. The loop stops once the list is empty or the view leaves its window.
 */
class CircleAnimateHandler extends Handler {
    CircleAnimateHandler(CircleAnimateView view) {
        this.view = view;
    }

    final CircleAnimateView view;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case 0:
                view.updateCircles();
                view.invalidate();
                if (view.circles != null && view.circles.size() > 0) {
                    view.handler.sendEmptyMessageDelayed(0, 100);
                }
                break;
        }
    }
}
