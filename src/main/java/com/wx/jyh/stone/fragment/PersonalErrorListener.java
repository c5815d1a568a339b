/*
 * Shared failure path for PersonalFragment's profile and comment requests: closes the progress
 * dialog, logs the error, shows a failure toast and stops the list's refresh spinner.
 */
package com.wx.jyh.stone.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PersonalErrorListener implements Response.ErrorListener {
    final PersonalFragment fragment;
    PersonalErrorListener(PersonalFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.dismissProcessDialog();
        fragment.log.error(" onErrorResponse error " + error);
        fragment.showToast("数据获取失败");
        fragment.stoneList.onRefreshComplete();
    }
}
