/*
 * Fills the recommended-company picture grid of the stone info list from a server reply. Gson
 * parses the response string. The first four recommendations go into the activity's four existing
 * picture views, and each later group of four gets a newly inflated header row with its own click
 * listeners. Each picture's view tag is set to its Recommend, which the RecommendPic click
 * listeners read back to open it.
 */
package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.Recommend;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

class StoneInfoRecommendListener implements com.android.volley.Response.Listener {
    final StoneInfoActivity activity;

    StoneInfoRecommendListener(StoneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        parseRecommendResponse((String)response);
    }

    public void parseRecommendResponse(String result) {
        Response.RecommendCorporation recommendCorporation = new Gson().fromJson(result, Response.RecommendCorporation.class);
        // A null reply or null rcList only logs, and it steps page back by one on page 2 or later.
        // Unlike the other listeners, this one dismisses no progress dialog.
        if (recommendCorporation != null && recommendCorporation.rcList != null) {
            if(ApiRequester.checkResultCode(recommendCorporation.rCode, activity)){
                // imgViews holds the four pictures of the current row, and item i fills slot i %
                // 4.
                ImageView[] imgViews = new ImageView[]{activity.picImage1, activity.picImage2, activity.picImage3, activity.picImage4};
                // At most 20 recommendations are shown: the existing row plus up to four inflated
                // rows.
                for (int i = 0; i < recommendCorporation.rcList.size() && i < 20; i++) {
                    // At i = 4, 8, 12 and 16 a new row is inflated, added as a list header with
                    // its title section hidden, and imgViews switches to its pictures. For
                    // example, 10 items fill the first row and a second row, then 2 of the third
                    // row's 4 pictures.
                    if (i != 0 && (i % 4) == 0) {
                        View view = View.inflate(activity, R.layout.recommend_company_title, null);
                        activity.listView.getRefreshableView().addHeaderView(view);
                        ImageView recommendPic1 = view.findViewById(R.id.iv_pic_1);
                        ImageView recommendPic2 = view.findViewById(R.id.iv_pic_2);
                        ImageView recommendPic3 = view.findViewById(R.id.iv_pic_3);
                        ImageView recommendPic4 = view.findViewById(R.id.iv_pic_4);
                        view.findViewById(R.id.ll_title).setVisibility(View.GONE);
                        recommendPic1.setOnClickListener(new RecommendPicOneClickListener(this));
                        recommendPic2.setOnClickListener(new RecommendPicTwoClickListener(this));
                        recommendPic3.setOnClickListener(new RecommendPicThreeClickListener(this));
                        recommendPic4.setOnClickListener(new RecommendPicFourClickListener(this));
                        imgViews = new ImageView[]{recommendPic1, recommendPic2, recommendPic3, recommendPic4};
                    }
                    Recommend rc = recommendCorporation.rcList.get(i);
                    // Each image is loaded through the Universal Image Loader singleton with the
                    // app's shared display options.
                    ImageLoader.getInstance().displayImage(rc.getCorporationImageUrl(), imgViews[i % 4], Config.getDisplayOptions());
                    imgViews[i % 4].setTag(rc);
                }
            }
        } else {
            if (activity.page > 1) activity.page--;
            StoneInfoActivity.log.debug(" onResponse error ");
        }
    }
}
