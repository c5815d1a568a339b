/*
 * Handles the offer list response for the tag attention screen. needsType chooses the class the
 * body is parsed as: "1" for all offers, "2" for friends' offers and "3" for recommended offers,
 * while any other value only logs. Each branch runs the same steps: check for a non-null body and
 * list, check the result code, clear offerRows on page 1, update the attention count and flag when
 * a small category is present, then add rows through buildOfferRows.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

class TagAttentionResponseListener implements Listener {
    private final TagAttentionActivity activity;

        TagAttentionResponseListener(TagAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String)response);
    }

    public void handleResponse(String json) {
        // Both the dialog and the refresh are closed before parsing, so the loading UI ends even
        // when the body is unusable.
        activity.dismissProcessDialog();
        activity.listView.onRefreshComplete();
        if ("1".equals(activity.needsType)) {
            Response.TagAllOffer allOffer = new Gson().fromJson(json, Response.TagAllOffer.class);
            if (allOffer != null && allOffer.allOffer != null) {
                if (ApiRequester.checkResultCode(allOffer.rCode, activity)) {
                    // Page 1 replaces the rows; on later pages the new offers are added to those
                    // already shown.
                    if (activity.page == 1) {
                        activity.offerRows.clear();
                    }
                    // A missing smallCategory leaves the attention view as it was while the rows
                    // still update.
                    if(allOffer.smallCategory != null) {
                        activity.updateAttentionView(allOffer.smallCategory.interestCount, allOffer.smallCategory.isInterest);
                    }
                    activity.buildOfferRows(allOffer.allOffer);
                }
            } else {
                // A null body or list only logs; page is left unchanged here.
                TagAttentionActivity.log.error(" onResponse error ");
            }
        } else if ("2".equals(activity.needsType)) {
            Response.TagFriendsOffer friendsOffer = new Gson().fromJson(json, Response.TagFriendsOffer.class);
            if (friendsOffer != null && friendsOffer.friendOffer != null) {
                if (ApiRequester.checkResultCode(friendsOffer.rCode, activity)) {
                    if (activity.page == 1) {
                        activity.offerRows.clear();
                    }
                    if(friendsOffer.smallCategory != null) {
                        activity.updateAttentionView(friendsOffer.smallCategory.interestCount, friendsOffer.smallCategory.isInterest);
                    }
                    activity.buildOfferRows(friendsOffer.friendOffer);
                }
            } else {
                TagAttentionActivity.log.error(" onResponse error ");
            }
        } else if ("3".equals(activity.needsType)) {
            Response.TagRecommendOffer recommendedOffer = new Gson().fromJson(json, Response.TagRecommendOffer.class);
            if (recommendedOffer != null && recommendedOffer.recommendOffer != null) {
                if (ApiRequester.checkResultCode(recommendedOffer.rCode, activity)) {
                    if (activity.page == 1) {
                        activity.offerRows.clear();
                    }
                    if(recommendedOffer.smallCategory != null) {
                        activity.updateAttentionView(recommendedOffer.smallCategory.interestCount, recommendedOffer.smallCategory.isInterest);
                    }
                    activity.buildOfferRows(recommendedOffer.recommendOffer);
                }
            } else {
                TagAttentionActivity.log.error(" onResponse error ");
            }
        } else {
            // An unknown needsType skips parsing entirely.
            TagAttentionActivity.log.error(" onResponse error");
        }
    }
}
