/*
 * Parses the recommended-corporation response and fills up to four image slots on the tag
 * attention screen. Each filled slot loads the corporation image with the default display options
 * and keeps its Recommend object as the view's tag. A null body or null list steps a later page
 * back and logs an error; a failed result code changes nothing.
 */
package com.wx.jyh.stone.activity;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wx.jyh.stone.Config;
import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.wx.jyh.stone.model.Recommend;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

class RecommendCorporationResponseListener implements Listener {
    private final TagAttentionActivity activity;

    RecommendCorporationResponseListener(TagAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String)response);
    }

    public void handleResponse(String json) {
        Response.RecommendCorporation corpReps = new Gson().fromJson(json, Response.RecommendCorporation.class);
        if (corpReps != null && corpReps.rcList != null) {
            if (ApiRequester.checkResultCode(corpReps.rCode, activity)) {
                ImageView[] picViews = new ImageView[]{activity.pic1View, activity.pic2View, activity.pic3View, activity.pic4View};
                // Stops at whichever is shorter, the list or the four slots: a two-item list fills
                // pic1 and pic2 and leaves the other two as they were.
                for (int i = 0; i < corpReps.rcList.size() && i < 4; i++) {
                    Recommend rc = corpReps.rcList.get(i);
                    ImageLoader.getInstance().displayImage(rc.getCorporationImageUrl(), picViews[i], Config.getImageDefaultOptions());
                    picViews[i].setTag(rc);
                }
            }
        } else {
            if(activity.page > 1) {
                activity.page--;
            }
            TagAttentionActivity.log.error(" onResponse error ");
        }

    }
}
