/*
 * Handles the server reply to a label update. The body is parsed with Gson into BaseReponse. Only
 * when checkResultCode accepts rCode are labelIds written into the listener's offer and the view
 * rebound with that same offer.
 */
package com.wx.jyh.stone.ui.widget;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.network.http.ApiRequester;

import java.util.ArrayList;

/**
 * 更新标签的结果：成功后把新标签写回供求并重新显示标签图标。
 */
class LabelSortResponseListener implements Response.Listener<String> {
    final StoneView.StatusConfirmListener listener;
    final ArrayList<Integer> labelIds;

    LabelSortResponseListener(StoneView.StatusConfirmListener listener, ArrayList<Integer> labelIds) {
        this.listener = listener;
        this.labelIds = labelIds;
    }

    @Override
    public void onResponse(String response) {
        BaseReponse baseReponse = new Gson().fromJson(response, BaseReponse.class);
        if (baseReponse != null) {
            // On a failing code nothing is written, so the offer and the view keep their old
            // labels.
            if (ApiRequester.checkResultCode(baseReponse.rCode, listener.view.baseActivity)) {
                listener.offer.updateLabel(labelIds);
                listener.view.setOffer(listener.offer);
            }
        } else {
            // A body that parses to null only logs a warning and changes nothing.
            StoneView.log.warn(" onResponse error ");
        }
    }
}
