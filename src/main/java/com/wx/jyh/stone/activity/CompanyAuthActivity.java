/*
 * Collects a company name, number, free-text comment and pictures, then submits them for company
 * authentication. Cropped picture paths build up in imageUrls from the crop replies, and each
 * showPictures call redraws the three image slots from that array and rebuilds uploadQueue with a
 * remote name for each picture shown. On commit with pictures, only an upload token is requested
 * at first; ImageUploadCallback then uploads the queued images one after another and sends
 * companyAuth once none is pending. Without pictures, companyAuth is sent at once. The gallery
 * request lets the user delete pictures and hands back the shortened array.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.OfferImg;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.util.AuthUploader;
import com.wx.xframework.MultiSquareClipActivity;
import com.wx.xframework.SquareClipActivity;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.base.ClientApplication;
import com.wx.xframework.fragment.PicturePickFragment;
import com.wx.xframework.views.dialog.AlertDialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class CompanyAuthActivity extends BaseTitleActivity {

    public static final String EXTRA_OFFER = "extra_offer";
    /**
     * Key under which the crop activities return their result: a single path string for
     * REQUEST_CLIP_RESULT, a CharSequence array for REQUEST_CLIP_MULTI_RESULT.
     */
    public static final String EXTRA_IMAGE_CLIP_PATH = "IMAGE_CLIP_EXTRA_PATH";
    /**
     * Request codes that tell replies apart in onActivityResult, whose switch handles codes 1 to
     * 5.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PICK_PHOTOS = 2;
    private static final int REQUEST_CLIP_RESULT = 3;
    private static final int REQUEST_GALLERY = 4;
    private static final int REQUEST_CLIP_MULTI_RESULT = 5;
    private static final int REQUEST_CODE_6 = 6;
    private static final int REQUEST_CODE_7 = 7;

    private static final int REQUEST_CODE_8 = 8;

    /**
     * The three square slots that showPictures fills, in the same order as imageUrls.
     */
    @ViewInject(R.id.iv_picture_1)
    private ImageView picture1;
    @ViewInject(R.id.iv_picture_2)
    private ImageView picture2;
    @ViewInject(R.id.iv_picture_3)
    private ImageView picture3;
    @ViewInject(R.id.et_comment_content)
    private EditText commentInput;
    @ViewInject(R.id.et_company_name)
    private EditText companyNameInput;
    @ViewInject(R.id.et_company_number)
    private EditText companyNumberInput;
    @ViewInject(R.id.pb_progress)
    private ProgressBar progressBar;

    /**
     * Read from the inputs on each commit and kept in fields because ImageUploadCallback sends
     * them later, after the last upload finishes.
     */
    private String companyName;
    private String companyNumber;

    /**
     * Path handed to SquareClipActivity when the REQUEST_TAKE_PHOTO reply arrives.
     */
    String picPath;
    /**
     * Local paths of every cropped picture, in the order they were added. It is null until the
     * first crop returns. It can hold more than three entries, but only the first three are shown
     * and queued. Its emptiness is the commit-time test for whether any pictures exist.
     */
    public CharSequence[] imageUrls;

    /**
     * Rebuilt by every showPictures call, so it holds one OfferImg for each visible picture (at
     * most three).
     */
    ImageUploadQueue uploadQueue = new ImageUploadQueue();

    /**
     * Both listeners are built with this activity. errorListener is shared by the token request
     * and companyAuth, and responseListener receives the companyAuth reply.
     */
    com.android.volley.Response.ErrorListener errorListener = new CompanyAuthErrorListener(this);

    com.android.volley.Response.Listener<String> responseListener = new AuthFinishListener(
            CompanyAuthActivity.this);

    private String comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_auth);
    }

    @Override
    protected void setupViews(View contentView) {
        ViewUtils.inject(this, contentView);
        setTitle("企业认证");

        // Sets the default result so that leaving without a successful submit reports cancellation
        // to the caller.
        setResult(RESULT_CANCELED);
        setRightText(R.string.commit);

        resizePictureViews();

        // A null array draws the empty state: every slot is hidden except the first, which becomes
        // the add-photo button.
        showPictures(null);
    }

    private void resizePictureViews() {
        ImageView[] pictureSquareViews = { picture1, picture2, picture3 };
        for (int i = 0; i < pictureSquareViews.length; i++) {
            // The cast needs the slots' parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pictureSquareViews[i]
                    .getLayoutParams();
            // Each side is (screen width − 6 × dp_10) / 5, a fifth of the width left after six
            // gaps. For example, a 1080 px screen with dp_10 = 30 px gives (1080 − 180) / 5 = 180
            // px. The height is worked out first and then copied to the width so each view stays
            // square.
            layoutParams.height = (ClientApplication.getInstance()
                    .getScreenWidth() - getResources().getDimensionPixelSize(
                    R.dimen.dp_10) * 6) / 5;
            layoutParams.width = layoutParams.height;
            pictureSquareViews[i].setLayoutParams(layoutParams);
        }
    }

    /**
     * Receives the reply to the upload-token request that onRightClick sends.
     */
    com.android.volley.Response.Listener<String> commitListener = new CompanyAuthTokenListener(this);

    private void showPictures(CharSequence[] offerPhotoUrls) {
        ImageView[] pictureViews = { picture1, picture2, picture3 };

        // the upload queue mirrors the pictures currently shown
        uploadQueue.offerImgs.clear();
        // A null array counts as no pictures. Slots with an index below length show a picture, and
        // the rest are hidden.
        int length = offerPhotoUrls == null ? 0 : offerPhotoUrls.length;
        for (int i = 0; i < pictureViews.length; i++) {
            if (i < length) {
                pictureViews[i].setVisibility(View.VISIBLE);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                        "file://" + offerPhotoUrls[i].toString(),
                        pictureViews[i], Config.getImageDefaultOptions());
                OfferImg offerImg = new OfferImg();
                offerImg.localUrl = offerPhotoUrls[i].toString();
                // The remote name is the user id, then "_companyAuthen_", then the epoch seconds
                // with the 1-based slot number appended as digits. For example, user 42 at second
                // 1000 in slot 2 gives "42_companyAuthen_10002". Names are made afresh on every
                // redraw, so they change whenever the pictures change.
                offerImg.offerImgUrl = DataManager.getInstance().getUserId()
                        + "_companyAuthen_"
                        + System.currentTimeMillis() / 1000 + (i + 1);
                uploadQueue.offerImgs.add(offerImg);
                pictureViews[i].setOnClickListener(new PhotoClickListener(this,
                        i));
            } else {
                pictureViews[i].setVisibility(View.INVISIBLE);
            }
        }

        // With fewer than three pictures, the slot just after the last picture becomes the add
        // button. With one picture, slot 0 shows it, slot 1 is the add button and slot 2 stays
        // invisible. With three pictures no add button appears.
        if (length < pictureViews.length) {
            pictureViews[length].setVisibility(View.VISIBLE);
            pictureViews[length].setImageResource(R.mipmap.photo);
            pictureViews[length].setOnClickListener(new PickPhotoListener(this));
        }
    }

    View.OnClickListener leftClickListener = new CaptureClickListener(this);

    View.OnClickListener rightClickListener = new PickClickListener(this);

    /**
     * Static entry to openGallery for code that only holds the activity reference.
     */
    static void openGalleryAt(CompanyAuthActivity activity, int position) {
        activity.openGallery(position);
    }

    /**
     * Opens GalleryActivity in delete mode at the tapped position with the whole imageUrls array.
     * The reduced array comes back under REQUEST_GALLERY.
     */
    private void openGallery(int position) {
        startActivityForResult(
                new Intent(this, GalleryActivity.class)
                        .putExtra(GalleryActivity.EXTRA_POSITION, position)
                        .putExtra(GalleryActivity.EXTRA_TYPE, GalleryActivity.GalleryParams.TYPE_DELETE)
                        .putExtra(GalleryActivity.EXTRA_URLS, imageUrls),
                REQUEST_GALLERY);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled, and super.onActivityResult is also called only for
        // them, including request codes the switch does not match.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The returned intent is not read here. picPath must already hold the picture
                // path before this request is started.
                case REQUEST_TAKE_PHOTO:
                    log.json("deploy_uri=" + picPath);
                    startActivityForResult(
                            new Intent(this, SquareClipActivity.class)
                                    .putExtra(SquareClipActivity.EXTRA_PIC_PATH,
                                            picPath),
                            REQUEST_CLIP_RESULT);
                    break;
                case REQUEST_PICK_PHOTOS:
                    // The paths chosen here go on to MultiSquareClipActivity. Its reply comes back
                    // as REQUEST_CLIP_MULTI_RESULT.
                    if (data != null)
                        if (data.hasExtra(PicturePickFragment.EXTRA_RESULT_URLS)) {
                            CharSequence[] tempUrls = data
                                    .getCharSequenceArrayExtra(PicturePickFragment.EXTRA_RESULT_URLS);
                            startActivityForResult(
                                    new Intent(this,
                                            MultiSquareClipActivity.class)
                                            .putExtra(
                                                    MultiSquareClipActivity.EXTRA_PIC_PATH,
                                                    tempUrls), REQUEST_CLIP_MULTI_RESULT);
                        }
                    break;
                case REQUEST_CLIP_RESULT:
                    // Appends the single cropped path, creating the array on first use. For
                    // example, ["a"] plus "b" becomes ["a", "b"]; the whole array is then redrawn.
                    String url = data
                            .getStringExtra(EXTRA_IMAGE_CLIP_PATH);
                    log.json("url=" + url);
                    if (imageUrls == null || imageUrls.length == 0) {
                        imageUrls = new CharSequence[] { url };
                    } else {
                        List<CharSequence> imageUrlList = new ArrayList<CharSequence>();
                        imageUrlList.addAll(Arrays.asList(imageUrls));
                        imageUrlList.add(url);
                        imageUrls = imageUrlList
                                .toArray(new CharSequence[imageUrlList.size()]);
                    }
                    showPictures(imageUrls);
                    break;
                case REQUEST_GALLERY:
                    if (data != null) {
                        CharSequence[] resultUrls = data
                                .getCharSequenceArrayExtra(GalleryActivity.EXTRA_URLS);
                        // The reply is taken only when the gallery returns fewer paths than it was
                        // given, meaning at least one was deleted. A reply of equal length leaves
                        // the pictures as they were.
                        if (resultUrls.length < imageUrls.length) {
                            imageUrls = resultUrls;
                            showPictures(imageUrls);
                        }
                    }
                    break;
                case REQUEST_CLIP_MULTI_RESULT:
                    // Uses the same append rule as the single-crop case, but adds the whole array
                    // of cropped paths in one go.
                    CharSequence[] tempUrls = data
                            .getCharSequenceArrayExtra(EXTRA_IMAGE_CLIP_PATH);
                    log.json("tempUrls=" + tempUrls);
                    if (imageUrls == null || imageUrls.length == 0) {
                        imageUrls = tempUrls;
                    } else {
                        List<CharSequence> imageUrlList = new ArrayList<CharSequence>();
                        imageUrlList.addAll(Arrays.asList(imageUrls));
                        imageUrlList.addAll(Arrays.asList(tempUrls));
                        imageUrls = imageUrlList
                                .toArray(new CharSequence[imageUrlList.size()]);
                    }
                    showPictures(imageUrls);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onRightClick(View button) {
        // The inputs are copied into fields before any request, because the picture path sends
        // them asynchronously.
        companyName = companyNameInput.getText().toString();
        companyNumber = companyNumberInput.getText().toString();
        comment = commentInput.getText().toString();
        // A commit needs a comment or at least one picture; the name and number may be empty.
        if (TextUtils.isEmpty(comment)
                && (imageUrls == null || imageUrls.length == 0)) {
            showToast("至少输入一句话或添加一张图片！");
            return;
        }

        // The queue is non-empty exactly when the last showPictures call had pictures, so this
        // branch follows imageUrls.
        if (uploadQueue.hasOfferImgs()) {
            showProcessDialg();

            // Joins the remote names with commas, for example "n1,n2,n3", and stores them for the
            // companyAuth call made after the last upload.
            StringBuilder urls = new StringBuilder();
            for (int i = 0; i < uploadQueue.offerImgs.size(); i++) {
                if (i > 0) {
                    urls.append(",");
                }
                urls.append(uploadQueue.offerImgs.get(i).offerImgUrl.toString());
            }
            offerImgUrls = urls.toString();
            // Only the token is requested here. companyAuth waits until ImageUploadCallback finds
            // no image pending.
            ApiRequester.getQiniuToken(TAG, commitListener, errorListener);
        } else {
            log.debug("i am in~~");
            // Without pictures no picture names are sent, whatever an earlier commit left.
            offerImgUrls = null;
            ApiRequester.companyAuth(TAG, companyName, comment,
                    companyNumber, offerImgUrls, responseListener,
                    errorListener);
        }
    }

    @Override
    protected boolean onLeftClick(View button) {
        // Asks for confirmation before discarding; OK goes to CloseDialogListener and cancel only
        // closes the dialog.
        new AlertDialogHelper.AlertDialogBuilder(CompanyAuthActivity.this)
                .setMessage("是否放弃编辑？")
                .setPositiveButton(android.R.string.ok, new CloseDialogListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
        return true;
    }

    /**
     * Comma-joined remote names of the queued images, set on each commit. It is null when the
     * commit has no pictures.
     */
    String offerImgUrls;

    /**
     * Passes the image's local path, its remote name and uploadKey to AuthUploader. The callback
     * keeps uploadKey so that the next image goes up with the same key.
     */
    final void uploadImage(OfferImg offerImg, String uploadKey) {

        AuthUploader.getInstance().upload(offerImg.localUrl, offerImg.offerImgUrl,
                uploadKey, new ImageUploadCallback(offerImg, uploadKey));
    }

    /**
     * Chains the uploads. Each success marks its image as done and starts the next pending image;
     * once none is left, it sends companyAuth with offerImgUrls. The image being uploaded is kept
     * in a field so its progress can be placed within the whole batch.
     */
    private class ImageUploadCallback implements AuthUploader.UploadCallback {
        private OfferImg offerImg;
        private String uploadKey;

        public ImageUploadCallback(OfferImg offerImg, String uploadKey) {
            this.offerImg = offerImg;
            this.uploadKey = uploadKey;
        }

        @Override
        public void onSuccess(String key, com.qiniu.android.http.ResponseInfo loadResult,
                              JSONObject response) {
            // The mark must come before nextPendingImg; without it, the same image would be
            // returned again and uploaded endlessly.
            offerImg.isUploaded = true;
            offerImg = uploadQueue.nextPendingImg();
            if (offerImg != null) {
                uploadImage(offerImg, uploadKey);
            } else {
                ApiRequester.companyAuth(TAG, companyName, comment,
                        companyNumber, offerImgUrls, responseListener, errorListener);
            }

        }

        /** A failed upload closes the dialog and is told; the next commit uploads again. */
        @Override
        public void onComplete(String key, com.qiniu.android.http.ResponseInfo loadResult,
                               JSONObject response) {
            if (loadResult != null && loadResult.isOK()) {
                onSuccess(key, loadResult, response);
            } else {
                dismissProcessDialog();
                showToast("上传失败");
            }
        }

        @Override
        public void onProgress(String key, double percent) {
            // Converts this image's fraction into progress for the whole batch.
            int progress = uploadQueue.progressOf(offerImg, percent);
            progressBar.setProgress(progress);

        }
    }

    /**
     * Holds the OfferImg entries for the pictures shown and answers which one is next and how far
     * the batch has got. Each entry's isUploaded flag is the per-image state.
     */
    public class ImageUploadQueue {

        public boolean uploading;
        public ArrayList<OfferImg> offerImgs = new ArrayList<OfferImg>();

        public boolean hasOfferImgs() {
            return offerImgs != null && offerImgs.size() > 0;
        }

        /**
         * Returns the first image not yet uploaded, under the name showPictures gave it (the name
         * sent in offerImgUrls). Returns null when the list is empty or everything is uploaded.
         */
        public OfferImg nextPendingImg() {
            if (offerImgs != null && offerImgs.size() > 0) {
                for (int i = 0; i < offerImgs.size(); i++) {
                    OfferImg offerImg = offerImgs.get(i);
                    if (!offerImg.isUploaded) {
                        return offerImg;
                    }
                }
            }
            return null;
        }

        /**
         * Clears every isUploaded flag, so nextPendingImg starts again from the first image.
         */
        public void resetUploaded() {
            if (offerImgs != null && offerImgs.size() > 0) {
                for (int i = 0; i < offerImgs.size(); i++) {
                    OfferImg offerImg = offerImgs.get(i);
                    offerImg.isUploaded = false;
                }
            }
        }

        /**
         * Maps one image's progress to an overall value: each image has an equal share. Integer
         * division truncates before the doubles are used. For example, with count 3, index 1 and
         * percent 0.5: 100/3 = 33, 33*0.5 = 16, plus 1*100/3 = 33, giving 49. An image not in
         * the list gives 0.
         */
        public int progressOf(OfferImg offerImg, double percent) {
            int progress = 0;
            int count = offerImgs.size();
            for (int i = 0; i < offerImgs.size(); i++) {
                if (offerImgs.get(i) == offerImg) {
                    double normalPercent = 100 / count;
                    double currentPercent = normalPercent * percent;
                    progress = (int) (currentPercent + (i > 0 ? i * 100 / count
                            : 0));
                    break;
                }
            }
            return progress;
        }

    }

}
