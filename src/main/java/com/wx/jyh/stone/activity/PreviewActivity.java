/*
 * Shows an offer, passed in as JSON under extra_offer_all, in a StoneView with its social parts
 * hidden, and publishes it from the title bar's right button. An offer with photos first requests
 * an upload token. Each photo is then uploaded in turn through ImageUploadListener, which moves
 * the progress bar and posts the offer after the last upload. An offer without photos is posted at
 * once. Every path shares the offer field and the same error listener, and an edit result replaces
 * offer and redraws the view.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.qiniu.android.http.ResponseInfo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.OfferImg;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.widget.StoneView;
import com.wx.jyh.stone.ui.widget.dialog.MarkDialog;
import com.wx.jyh.stone.util.AuthUploader;
import com.wx.xframework.base.BaseTitleActivity;

import org.json.JSONObject;

public class PreviewActivity extends BaseTitleActivity {

    /**
     * 编辑
     */
    static final int REQUEST_CODE_EDIT = 1;
    Offer offer;
    Response.ErrorListener errorListener = new PreviewErrorListener(this);
    Response.Listener<String> offerSuccessListener = new PreviewPublishListener(this);
    Response.Listener<String> uploadListener = new PreviewTokenListener(this);
    @ViewInject(R.id.stone_info)
    StoneView stoneView;
    @ViewInject(R.id.pb_progress)
    private ProgressBar progressBar;
    private View.OnClickListener markListener = new PreviewMarkClickListener(this);
    View.OnClickListener labelListener = new PreviewLabelClickListener(this);
    private View.OnClickListener statusListener = new PreviewLabelPickClickListener(this);
    private CharSequence[] options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
    }

    @Override
    protected void setupViews(View rootView) {
        ViewUtils.inject(this, rootView);

        setTitle("预览");
        setRightText(R.string.deploy);

        //隐藏几个不请求的view
        stoneView.hideAttentionCountView();
        stoneView.hideBottomBarView();
        stoneView.hideCommentsView();
        stoneView.hideUserInfoView();
        stoneView.disablePicGallery();

        // offer must be set here before onRightClick, which reads it to choose the publish path.
        offer = new Gson().fromJson(getIntent().getStringExtra("extra_offer_all"), Offer.class);
        stoneView.setOffer(offer);
    }

    @Override
    protected void onRightClick(View v) {
        showProcessDialg();
        // Photos must be uploaded before the post, so the token request comes first and the post
        // is made later from ImageUploadListener.
        if (offer.hasPhotos()) {
            ApiRequester.getQiniuToken(TAG, uploadListener, errorListener);
        } else {
            ApiRequester.postOffer(TAG, offer.user.userId, offer.bigCategory.bigCategoryId, offer.offerProvince,
                    offer.offerCity, offer.smallCategory.smallCategoryName, offer.smallCategory.smallCategoryId, offer.offerContent,
                    offer.getContentMarkerListR(), offer.offerColor, offer.getOfferImgListR(), offer.offerLabelIDs, offer.remindFriends,
                    offerSuccessListener, errorListener);

        }
    }


    @OnClick(R.id.iv_mark)
    public void clickMark(View view) {
        MarkDialog markDialog = new MarkDialog();
        markDialog.show(this, markListener, statusListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the edit request is handled: the edited offer replaces the
        // current one and is redrawn.
        if (requestCode == REQUEST_CODE_EDIT && RESULT_OK == resultCode) {
            offer = new Gson().fromJson(data.getStringExtra("extra_offer_all"), Offer.class);
            stoneView.setOffer(offer);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Uploads the photo's local file under its offerImgUrl as the key, with a callback that
     * carries the same token on to the later uploads.
     */
    final void uploadImage(OfferImg image, String token) {
        AuthUploader.getInstance().upload(image.localUrl, image.offerImgUrl, token, new ImageUploadListener(image, token));
    }

    /**
     * One instance follows a whole chain of uploads: its image field moves to the next photo after
     * each success, so progress is reported against the photo now uploading.
     */
    private class ImageUploadListener implements AuthUploader.UploadCallback {
        private OfferImg image;
        private String token;

        public ImageUploadListener(OfferImg image, String token) {
            this.image = image;
            this.token = token;
        }

        @Override
        public void onUploadSuccess(String key, ResponseInfo info, JSONObject result) {
            // The photo is marked uploaded before offer is asked for the next one.
            image.isUploaded = true;

            image = offer.getNextImage();
            // Uploads run one after another with one token; when getNextImage returns null, the
            // offer is posted with its image list.
            if (image != null) {
                uploadImage(image, token);
            } else {
                ApiRequester.postOffer(TAG, offer.user.userId, offer.bigCategory.bigCategoryId, offer.offerProvince,
                        offer.offerCity, offer.smallCategory.smallCategoryName, offer.smallCategory.smallCategoryId, offer.offerContent,
                        offer.getContentMarkerListR(), offer.offerColor, offer.getOfferImgListR(), offer.offerLabelIDs, offer.remindFriends,
                        offerSuccessListener, errorListener);

            }
        }

        @Override
        public void onUploadProgress(String key, double percent) {
            // offer turns this photo and its upload fraction into the bar's value.
            int progress = offer.getProgress(image, percent);
            progressBar.setProgress(progress);
        }
    }

}
