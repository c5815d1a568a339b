/*
 * Stand-in for the Umeng social SDK's WeChat callback screen (not served). WeChat starts it with
 * the result of a share or login; with no WeChat here there is nothing to hand on, so it closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
