/*
 * Handles the server reply to a follow request from a StoneView. The raw response is cast to
 * String and parsed by Gson into a BaseReponse. When ApiRequester accepts its result code, the
 * attention button's label is set from the Offer stored in the button's tag.
 */
package com.wx.jyh.stone.ui.widget;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.network.http.ApiRequester;

class StoneAttentionResponseListener implements Response.Listener {
    final StoneView view;
    StoneAttentionResponseListener(StoneView view) {
        this.view = view;
    }

    @Override
    public void onResponse(Object response) {
        onAttentionResponse((String) response);
    }

    public void onAttentionResponse(String response) {
        Gson gson = new Gson();

        BaseReponse baseReponse = gson.fromJson(response, BaseReponse.class);

        if (baseReponse != null) {
            if (ApiRequester.checkResultCode(baseReponse.rCode, this.view.baseActivity)) {
                StoneView.log.info(" attention success ");
                final Offer offer = (Offer) this.view.attentionButton.getTag();
                String label;
                // The label follows offer.interest as it already is: 0 shows "关注" and any other
                // value shows "取消". This listener never changes interest itself.
                if (offer.interest == 0) {
                    label = "关注";
                } else {
                    label = "取消";
                }
                this.view.attentionButton.setText(label);
            }
        } else {
            StoneView.log.warn(" onResponse error ");
        }
    }
}
