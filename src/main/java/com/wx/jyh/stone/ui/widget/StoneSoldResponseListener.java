/*
 * Handles the reply to a mark-as-sold request. The body is parsed with Gson, and only when
 * checkResultCode accepts rCode is offerOff set to 1 and the view rebound with the same offer.
 */
package com.wx.jyh.stone.ui.widget;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.network.http.ApiRequester;

/**
 * 标记已售的结果：成功后把供求设为已售并重新显示（已售图标）。
 */
class StoneSoldResponseListener implements Response.Listener<String> {
    final StoneView.StatusConfirmListener listener;

    StoneSoldResponseListener(StoneView.StatusConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        BaseReponse baseReponse = new Gson().fromJson(response, BaseReponse.class);
        if (baseReponse != null) {
            if (ApiRequester.checkResultCode(baseReponse.rCode, listener.view.baseActivity)) {
                listener.offer.offerOff = 1;
                listener.view.setOffer(listener.offer);
            }
        } else {
            // A body that parses to null only logs; the offer stays unsold.
            StoneView.log.warn(" onResponse error ");
        }
    }
}
