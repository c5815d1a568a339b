/*
 * Shows a long crash toast from a background thread. Looper.prepare gives the thread the message
 * loop that Toast needs, and Looper.loop then keeps the thread running.
 */
package com.wx.jyh.stone.wxapi;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {
    final CrashHandler host;

    CrashToastThread(CrashHandler host) {
        this.host = host;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(this.host.context, "sorry, app crashed and logged into /sdcard/crash", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
