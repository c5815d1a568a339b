/*
 * Lets the user enter a name and attach photos for personal authentication, then submits them.
 * Photos arrive through activity results: a camera capture or a multi-pick first goes to a
 * square-clip screen, and the clipped paths are appended to photoUrls, whose first entry becomes
 * authInfo.imageUrl. On commit with an image, an upload token is fetched, and uploadAuthInfo
 * uploads the file under authInfo.key; the auth request is then sent from its callback. Without an
 * image, the auth request is sent straight away. Only one thumbnail view exists, so at most the
 * first photo is shown.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.util.AuthUploader;
import com.wx.xframework.MultiSquareClipActivity;
import com.wx.xframework.SquareClipActivity;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.base.ClientApplication;
import com.wx.xframework.views.dialog.AlertDialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人认证提交界面
 */
public class PersonalAuthActivity extends BaseTitleActivity {
    /**
     * Result extra read back from both the single and the multiple clip screens.
     */
    public static final String IMAGE_CLIP_EXTRA_PATH = "IMAGE_CLIP_EXTRA_PATH";
    public static final String EXTRA_OFFER = "extra_offer";

    /**
     * Codes 1 to 5 route each returned picture through onActivityResult to its next step.
     */
    static final int REQUEST_CLIP_PHOTO = 1;
    static final int REQUEST_PICK_PHOTOS = 2;
    private static final int REQUEST_CLIP_RESULT = 3;
    private static final int REQUEST_GALLERY = 4;
    private static final int REQUEST_CLIP_PHOTOS = 5;
    private static final int REQUEST_CODE_SIX = 6;
    private static final int REQUEST_CODE_SEVEN = 7;
    private static final int REQUEST_CODE_EIGHT = 8;

    @ViewInject(R.id.iv_image)
    private ImageView photoView;

    @ViewInject(R.id.et_personal_name)
    private EditText nameEdit;



    /**
     * Path of the camera capture. It must be set before the REQUEST_CLIP_PHOTO result arrives,
     * because that case passes it straight to the clip screen.
     */
    String photoPath;
    /**
     * Local paths of all attached photos in the order they were added; null or empty means none.
     */
    CharSequence[] photoUrls;

    /**
     * Shared with the upload flow. The key is rebuilt on every commit, and a non-null imageUrl
     * decides whether the image is uploaded first.
     */
    AuthInfo authInfo = new AuthInfo();

    Response.ErrorListener errorListener = new PersonalAuthErrorListener(this);
    Response.Listener<String> responseListener = new PersonalAuthSubmitListener(this);
    Response.Listener<String> uploadResponseListener = new PersonalAuthTokenListener(this);
    View.OnClickListener takePhotoListener = new PersonalAuthPhotoClickListener(this);
    View.OnClickListener pickPhotoListener = new PersonalAuthPickClickListener(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_personal_auth);
    }

    @Override
    protected void setupViews(View container) {
        ViewUtils.inject(this, container);

        setTitle("个人认证");
        setRightText(R.string.commit);

        adjustPhotoSize();
        showPhotos(null);
    }

    @Override
    protected void onRightClick(View v) {
        String applyId = "" + DataManager.getInstance().getUserId();
        String userName = nameEdit.getText().toString();
        // Example: for user id 42 the key is 42_peopleAuthen_1, the same on every submission by
        // that user.
        authInfo.key = DataManager.getInstance().getUserId()+ "_peopleAuthen_" + 1;
        // Rejects only when both the name and the photo list are empty; either one alone is enough
        // to submit.
        if (TextUtils.isEmpty(userName) && (photoUrls == null || photoUrls.length == 0)) {
            showToast("至少输入一句话或添加一张图片！");
        } else {
            if (authInfo.imageUrl != null) {
                // The progress dialog is not shown on this branch; uploadResponseListener receives
                // the token response.
                ApiRequester.getQiniuToken(TAG, uploadResponseListener, errorListener);
            } else {
                showProcessDialg();
                ApiRequester.businessCardAuth(TAG, userName, authInfo.key, responseListener, errorListener);
            }
        }
    }

    @Override
    protected boolean onLeftClick(View v) {
        new AlertDialogHelper.AlertDialogBuilder(this)
                .setMessage("是否放弃编辑？")
                .setPositiveButton(android.R.string.ok, new PersonalAuthExitClickListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
        // Returning true consumes the tap, so the screen stays open until the user confirms in the
        // dialog.
        return true;

    }

    private void adjustPhotoSize() {
        ImageView[] photoViews = new ImageView[]{photoView};
        for (int i = 0; i < photoViews.length; i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) photoViews[i].getLayoutParams();
            // Sized so five squares and six dp_10 gaps fit the screen width. With a 1080px screen
            // and 30px gaps, (1080 - 180) / 5 gives 180px.
            lp.height = (ClientApplication.getInstance().getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.dp_10) * 6) / 5;
            lp.width = lp.height;
            photoViews[i].setLayoutParams(lp);
        }
    }

    private void showPhotos(CharSequence[] urls) {
        ImageView[] photoViews = new ImageView[]{photoView};
        // Example: with no urls the view becomes the add-photo placeholder. With one or more urls,
        // only the first is shown, and tapping it opens the gallery at index 0.
        int length = urls == null ? 0 : urls.length;
        for (int i = 0; i < photoViews.length; i++) {
            if (i < length) {
                photoViews[i].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://" + urls[i].toString(), photoViews[i], Config.getImageDefaultOptions());
                photoViews[i].setOnClickListener(new PersonalAuthItemClickListener(this, i));
            } else {
                photoViews[i].setVisibility(View.INVISIBLE);
            }
        }
        // Reached only when there are fewer photos than views, which with a single view means
        // none; the placeholder click opens the add-photo dialog.
        if (length < photoViews.length) {
            photoViews[length].setVisibility(View.VISIBLE);
            photoViews[length].setImageResource(R.mipmap.photo);
            photoViews[length].setOnClickListener(new PersonalAuthDialogClickListener(this));
        }
    }


    /**
     * Opens the gallery in delete mode on the current photo list; its result comes back as
     * REQUEST_GALLERY.
     */
    void openGallery(int position) {
        Intent intent = new Intent(this, GalleryActivity.class)
                .putExtra(GalleryActivity.EXTRA_POSITION, position)
                .putExtra(GalleryActivity.EXTRA_TYPE, GalleryActivity.GalleryParams.TYPE_DELETE)
                .putExtra(GalleryActivity.EXTRA_URLS, photoUrls);
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored entirely, including the super call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_PHOTOS:
                    if (data != null && data.hasExtra("RESULT_URLS")) {
                        CharSequence[] tempUrls = data.getCharSequenceArrayExtra("RESULT_URLS");
                        // Picked paths are not added yet. They go through the multi-clip screen
                        // and are appended when REQUEST_CLIP_PHOTOS returns.
                        startActivityForResult(new Intent(this, MultiSquareClipActivity.class).putExtra(MultiSquareClipActivity.EXTRA_PIC_PATH, tempUrls), REQUEST_CLIP_PHOTOS);
                    }
                    break;
                case REQUEST_CLIP_PHOTO:
                    log.info("deploy_uri=" + photoPath);
                    startActivityForResult(new Intent(this, SquareClipActivity.class).putExtra(SquareClipActivity.EXTRA_PIC_PATH, photoPath), REQUEST_CLIP_RESULT);
                    break;
                case REQUEST_CLIP_PHOTOS:
                    CharSequence[] tempUrls = data.getCharSequenceArrayExtra(IMAGE_CLIP_EXTRA_PATH);
                    log.info("tempUrls=" + tempUrls);

                    // New clipped paths are appended after the existing ones: two existing plus
                    // three new give five, and imageUrl stays the first of all.
                    if (photoUrls == null || photoUrls.length == 0) {
                        photoUrls = tempUrls;
                    } else {
                        List<CharSequence> urls = new ArrayList<>();
                        urls.addAll(Arrays.asList(photoUrls));
                        urls.addAll(Arrays.asList(tempUrls));
                        photoUrls = urls.toArray(new CharSequence[urls.size()]);
                    }
                    authInfo.imageUrl = photoUrls[0].toString();
                    showPhotos(photoUrls);
                    break;
                case REQUEST_CLIP_RESULT:
                    String url = data.getStringExtra(IMAGE_CLIP_EXTRA_PATH);
                    log.info("url=" + url);

                    // A single clipped photo is appended the same way; the first photo ever added
                    // remains imageUrl.
                    if (photoUrls == null || photoUrls.length == 0) {
                        photoUrls = new CharSequence[]{url};
                    } else {
                        List<CharSequence> urls = new ArrayList<>();
                        urls.addAll(Arrays.asList(photoUrls));
                        urls.add(url);
                        photoUrls = urls.toArray(new CharSequence[urls.size()]);
                    }
                    authInfo.imageUrl = photoUrls[0].toString();
                    showPhotos(photoUrls);
                    break;
                case REQUEST_GALLERY:
                    if (data != null) {
                        CharSequence[] photos = data.getCharSequenceArrayExtra(GalleryActivity.EXTRA_URLS);
                        // Only a shorter list is accepted, meaning photos were deleted. If all
                        // were removed, imageUrl becomes null and the next commit skips the
                        // upload.
                        if (photos.length < photoUrls.length) {
                            photoUrls = photos;
                            authInfo.imageUrl = photoUrls.length > 0 ? photoUrls[0].toString() : null;
                            showPhotos(photoUrls);
                        }
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    final void uploadAuthInfo(AuthInfo authInfo, String token) {
        // The callback keeps its own AuthInfo reference, so the auth request uses the key that was
        // current when the upload started.
        AuthUploader.getInstance().upload(authInfo.imageUrl, authInfo.key, token, new AuthUploadCallback(authInfo, token));
    }

    /**
     * Only a successful upload leads to the auth request; progress reports are ignored.
     */
    private class AuthUploadCallback implements AuthUploader.UploadCallback {
        private AuthInfo authInfo;
        private String token;

        public AuthUploadCallback(AuthInfo authInfo, String token) {
            this.authInfo = authInfo;
            this.token = token;
        }

        @Override
        public void onUploadSuccess(String key, com.qiniu.android.http.ResponseInfo loadResult, JSONObject response) {
            // The name is read from the edit field when the upload finishes, not when commit was
            // tapped.
            ApiRequester.businessCardAuth(TAG, nameEdit.getText().toString(), authInfo.key,  responseListener, errorListener);
        }

        @Override
        public void onUploadProgress(String key, double percent) {

        }
    }


    /**
     * Plain holder for the upload key and the first local image path.
     */
    public class AuthInfo {
        public String key;
        public String imageUrl;
    }
}
