/*
 * Dialog button handler that resets the cache label to show zero. It deletes no files itself.
 */
package com.wx.jyh.stone.activity;

import android.content.DialogInterface;

class SettingClearCacheListener implements DialogInterface.OnClickListener {

    final SettingActivity activity;

    SettingClearCacheListener (SettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.cacheText.setText("清除缓存(0)");
    }

}
