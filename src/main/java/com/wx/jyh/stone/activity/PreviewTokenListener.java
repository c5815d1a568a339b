/*
 * Token step of publishing the offer's images. A QiniuToken reply with an accepted rCode resets
 * the offer's upload state and hands the next image and the token to uploadImage.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.Listener;
import com.wx.jyh.stone.model.OfferImg;
import com.wx.jyh.stone.model.QiniuToken;
import com.wx.jyh.stone.network.http.ApiRequester;

class PreviewTokenListener implements Listener {

    final PreviewActivity activity;

    PreviewTokenListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleTokenResponse((String) response);
    }

    public void handleTokenResponse(String response) {
        QiniuToken r = new com.google.gson.Gson().fromJson(response, QiniuToken.class);
        // A null parse is only logged, so no image upload begins.
        if (r != null) {
            if (ApiRequester.checkResultCode(r.rCode, activity)) {
                String token = r.token;
                // The reset runs before getNextImage, so the image is taken after the upload state
                // is cleared.
                activity.offer.resetUploadState();
                OfferImg img = activity.offer.getNextImage();
                activity.uploadImage(img, token);
            }
        } else {
            PreviewActivity.log.info(" onResponse error ");
        }
    }
}
