/*
 * Volley success callback for the version check. It parses a CheckVersion reply and saves its
 * big-category, label-category and small-category color and texture lists into DataManager. It
 * reloads categories if the home fragment is showing, records the newest version code and asks
 * MainActivity to check for an update. Finally it downloads the loading-screen picture if one is
 * given.
 */
package com.wx.jyh.stone.activity;

import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.fragment.HomepageFragment;
import com.wx.jyh.stone.model.CheckVersion;

class MainVersionListener implements Response.Listener {

    final MainActivity activity;

    MainVersionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleVersionResponse((String) response);
    }

    public void handleVersionResponse(String response) {
        MainActivity.log.debug("version response=" + response);
        CheckVersion checkVersion = new Gson().fromJson(
                response, CheckVersion.class);
        // The parsed reply is used without a null check, so a null parse or a null bigCategoryList
        // throws NullPointerException here before anything is saved.
        MainActivity.log.debug("r.bigCategoryList=" + checkVersion.bigCategoryList.size());
        DataManager.getInstance().saveBigCategories(checkVersion.bigCategoryList);
        DataManager.getInstance().saveLabelCategories(checkVersion.LabelCategoryList);
        DataManager.getInstance().saveSmallCategoryColors(checkVersion.smallCategoryColorList);
        DataManager.getInstance().saveSmallCategoryTextures(checkVersion.smallCategoryVenationList);
        // The categories are saved before loadCategories is called, so the fragment reads the
        // fresh lists.
        if (activity.currFragment instanceof HomepageFragment) {
            ((HomepageFragment) activity.currFragment).loadCategories();
        }
        // The version code is stored before checkForUpdate runs with the same value.
        DataManager.getInstance().setNewVersionCode(checkVersion.version_now);
        activity.checkForUpdate(checkVersion.version_now);

        // 欢迎界面图片
        if (!TextUtils.isEmpty(checkVersion.index_loading_photo)) {
            // This runs only when index_loading_photo is non-empty, and the address passed comes
            // from getLoadingPic.
            activity.downloadLoadingPic(checkVersion.getLoadingPic());
        }
    }

}
