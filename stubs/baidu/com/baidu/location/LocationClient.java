/*
 * Stand-in for the Baidu location SDK (not served). The device's position comes from a setting:
 * setAddress(String) if called with non-null, else the system property "baidu.location.addr", else
 * "广东省广州市天河区". After start() the registered listeners get a fix on the main thread at once
 * and then every scanSpan ms (scanSpan >= 1000) until stop(); the fix carries the address only when
 * setIsNeedAddress(true).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String ADDRESS_PROPERTY = "baidu.location.addr";
    public static final String DEFAULT_ADDRESS = "广东省广州市天河区";

    private static volatile String address;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private Handler handler;
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation();
            if (option.isNeedAddress()) {
                location.setAddrStr(currentAddress());
            }
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    /**
     * This stub ignores the context, while Baidu's client needs it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    /** Sets where the device is (null: back to the system property or the default). */
    public static void setAddress(String addr) {
        address = addr;
    }

    static String currentAddress() {
        String addr = address;
        return addr != null ? addr : System.getProperty(ADDRESS_PROPERTY, DEFAULT_ADDRESS);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler = new Handler(Looper.getMainLooper());
        handler.post(locate);
    }

    public void stop() {
        started = false;
        if (handler != null) {
            handler.removeCallbacks(locate);
        }
    }
}
