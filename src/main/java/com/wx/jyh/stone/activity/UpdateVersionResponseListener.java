/*
 * Parses the version check response and passes the second entry of its version list, index 1, to
 * showUpdateDialog.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.wx.jyh.stone.model.CheckVersion;

import java.util.List;

class UpdateVersionResponseListener implements Listener {
    private final UpdateVersionActivity activity;

    UpdateVersionResponseListener(UpdateVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String)response);
    }

    public void handleResponse(String json) {
        // Reads the version list straight off the parsed CheckVersion; no result-code check runs
        // here.
        List<CheckVersion.Version> list = new Gson().fromJson(json, CheckVersion.class).version;
        activity.showUpdateDialog(list.get(1));
    }
}
