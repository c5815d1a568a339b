/*
 * Stand-in for Umeng analytics (served without this method): there is no analytics server here, so
 * fetching the online configuration does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void updateOnlineConfig(Context context) {
    }
}
