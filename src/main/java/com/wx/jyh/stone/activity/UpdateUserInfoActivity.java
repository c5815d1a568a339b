/*
 * Edits the signed-in user's profile. onCreate fills the fields from DataManager's user. Row taps
 * open pickers, dialogs and child activities, whose results come back through onActivityResult.
 * The title bar's right button writes the edited values into the user and sends them to the
 * server. A newly chosen head photo adds steps: onRightClick first requests an upload token with
 * headUploadListener as the reply handler, uploadHead sends the file through AuthUploader, and
 * HeadUploadCallback then sends the profile. The user field and headPhoto carry state between
 * these steps.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.c.LocationHelper;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.widget.dialog.PicChooseDialog;
import com.wx.jyh.stone.ui.widget.dialog.SexChooseDialog;
import com.wx.jyh.stone.util.AuthUploader;
import com.wx.xframework.MultiSquareClipActivity;
import com.wx.xframework.SquareClipActivity;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.fragment.PicturePickFragment;
import com.wx.xframework.bitmap.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class UpdateUserInfoActivity extends BaseTitleActivity {
    /**
     * Request codes here are passed to startActivityForResult and matched in onActivityResult;
     * each must differ from the others for the switch to route results correctly.
     */
    private static final int REQUEST_PERSONAL_INTRO = 8;
    @ViewInject(R.id.et_nickname)
    private EditText nicknameEdit;
    @ViewInject(R.id.et_company_name)
    private EditText companyNameEdit;
    @ViewInject(R.id.et_location)
    EditText locationEdit;
    @ViewInject(R.id.tv_addr)
    private TextView addrView;
    /**
     * Holds the text 男 or 女; onRightClick maps 男 to 1 and any other text to 2.
     */
    @ViewInject(R.id.Tv_sex)
    TextView sexView;
    @ViewInject(R.id.tv_addr)
    private TextView addrLabelView;
    @ViewInject(R.id.iv_images)
    private ImageView headImage;
    /**
     * Read when a REQUEST_SQUARE_CLIP result arrives and handed to SquareClipActivity as the
     * picture to crop.
     */
    String capturedPath;
    /**
     * Pairs the local file of a newly chosen head photo (url) with the key it is uploaded under
     * (path). url stays null until a clip result arrives, and onRightClick uploads only when it is
     * set.
     */
    PhotoHolder headPhoto = new PhotoHolder();
    /**
     * uploadErrorListener serves both the token request and the profile request.
     */
    Response.ErrorListener uploadErrorListener = new UpdateUserInfoErrorListener(this);
    Response.Listener<String> uploadSuccessListener = new UpdateUserInfoResponseListener(this);
    Response.Listener<String> headUploadListener = new UpdateUserInfoTokenResponseListener(this);
    String headUrl;
    //性别 1：男，2：女
    private int sexValue=1;
    /**
     * Set by onRightClick before any request is sent, and read later by HeadUploadCallback to
     * build the profile request.
     */
    User user;
    public static final String EXTRA_OFFER = "extra_offer";
    static final int REQUEST_SQUARE_CLIP = 1;
    static final int REQUEST_MULTI_CLIP = 2;
    private static final int REQUEST_CLIP_RESULT = 3;
    private static final int REQUEST_MULTI_RESULT = 5;
    private static final int REQUEST_GALLERY = 4;
    private static final int REQUEST_REGION = 17;
    public static final String EXTRA_IMAGE_CLIP_PATH = "IMAGE_CLIP_EXTRA_PATH";
    /**
     * Local paths of clipped pictures, newest first. Element 0 becomes the head photo, and the
     * whole array is what GalleryActivity receives.
     */
    CharSequence[] photoUrls;
    String personalIntro;
    /**
     * province and city are rebuilt from the address text on every commit.
     */
    String province;
    String city;

    View.OnClickListener photoClickListener = new UpdateUserInfoCameraClickListener(this);
    View.OnClickListener photoPickListener = new UpdateUserInfoPickClickListener(this);

    /**
     * Static bridge that lets other classes in the package reach the private openGallery.
     */
    static void openGalleryAt(UpdateUserInfoActivity activity, int position) {
        activity.openGallery(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_info);
        // A local variable is used here, so the user field stays null until onRightClick assigns
        // it.
        User user = DataManager.getInstance().getUser();
        nicknameEdit.setText(user.userNickname);
        companyNameEdit.setText(user.userCoName);
        locationEdit.setText(user.userArea);
        addrView.setText(user.userProvince+" "+user.userCity);
        // userSex 1 shows 男; any other value shows 女.
        sexView.setText(user.userSex==1?"男":"女");
        //加载用户头像
        ImageLoader.getInstance().displayImage(user.getUserPhoto(DensityUtils.dip2px(this, 70.0F)), headImage, Config.getAvatarDisplayOptions());
    }

    @Override
    protected void setupViews(View rootView) {
        // onCreate reads these views right after setContentView, so they must already be bound by
        // this injection at that point.
        ViewUtils.inject(this, rootView);
        setTitle("编辑资料");
        setRightText(R.string.commit);
    }

    @OnClick(R.id.rl_chose_headimage)
    public void clickUpdateHead(View view){
        // PicChooseDialog gets the pick listener first and the camera listener second.
        new PicChooseDialog().show(this,photoPickListener,photoClickListener);
    }
    @OnClick(R.id.rl_chose_nickname)
    public void clickNickname(View view){
    }
    @OnClick(R.id.rl_chose_sex)
    public void clickSex(View view){
        // The dialog offers 男 and 女, each handled by its own listener.
        new SexChooseDialog().show(this, "男", "女",
                new UpdateUserInfoMaleClickListener(this),
                new UpdateUserInfoFemaleClickListener(this));
    }
    @OnClick(R.id.rl_personal_intro)
    public void clickPersonalIntro(View view){
        startActivityForResult(new Intent(this, PersonalIntroActivity.class), REQUEST_PERSONAL_INTRO);
    }
    @OnClick(R.id.rl_chose_addr)
    public void clickAddr(View view) {
        // The current "province city" text goes in as SELECTED_EXTRA; the chosen region returns
        // under REQUEST_REGION and replaces that text.
        startActivityForResult(new Intent(this, ChooseAddrActivity.class).putExtra(ChooseAddrActivity.SELECTED_EXTRA, addrView.getText().toString()), REQUEST_REGION);
    }
    @OnClick(R.id.rl_chose_locationn)
    public void clickLocation(View view) {
        // The located address arrives later through UpdateUserInfoAddressCallback rather than
        // being returned here.
        LocationHelper.getInstance().requestAddress(new UpdateUserInfoAddressCallback(this));
    }
    @OnClick(R.id.rl_perosnal_authtication)
    public void clickPersonalAuth(View view) {
        startActivity(new Intent(this,PersonalAuthActivity.class));
    }
    @OnClick(R.id.rl_corporation_authtication)
    public void clickCompanyAuth(View view) {
        startActivity(new Intent(this,CompanyAuthActivity.class));
    }


    @Override
    protected boolean onLeftClick(View view) {
        return super.onLeftClick(view);
    }

    @Override
    protected void onRightClick(View view) {
        String nickname=nicknameEdit.getText().toString();
        String companyName=companyNameEdit.getText().toString();
        String location=locationEdit.getText().toString();
        String sex=sexView.getText().toString();
        String addr=addrView.getText().toString();
        // Both parts reset to empty first. The address text is split on a space and used only when
        // exactly two parts result: "A B" gives province A and city B, while "A" or "A B C" leaves
        // both empty.
        province = "";
        city = "";
        if (!TextUtils.isEmpty(addr)) {
            String[] split = addr.split(" ");
            if (split != null && split.length == 2) {
                province = split[0];
                city = split[1];
            }
        }
        // The edits are written into the object DataManager returns before any request is sent.
        user = DataManager.getInstance().getUser();
        user.userNickname=nickname;
        // Sex text 男 becomes 1; any other text, including 女, becomes 2.
        if (sex.equals("男")){
            user.userSex=1;
        }else{
            user.userSex=2;
        }
        user.userCoName=companyName;
        user.userArea=location;
        user.userProvince=province;
        user.userCity=city;
        // personalIntro is only set by a REQUEST_PERSONAL_INTRO result; otherwise the stored one stays.
        if (personalIntro != null) user.corpDetail=personalIntro;
        // With a new head photo, the key is built as userId_head_seconds, for example user 42 at
        // 5000 ms gives 42_head_5. That key is stored as userPhoto and a token is requested first.
        // Otherwise the profile is sent at once with the existing userPhoto.
        if (headPhoto.url != null) {
            headPhoto.path = DataManager.getInstance().getUserId() + "_head_" + System.currentTimeMillis() / 1000;
            user.userPhoto=headPhoto.path;
            ApiRequester.getQiniuToken(TAG, headUploadListener, uploadErrorListener);
        } else {
            ApiRequester.completeUserProfile(TAG, user.userPhoto, user.userNickname, user.userSex + "", user.userCoName, user.corpDetail, user.userProvince, user.userCity, user.userArea, uploadSuccessListener, uploadErrorListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The region result is handled outside the switch and only replaces the shown address
        // text.
        if (resultCode == RESULT_OK && requestCode == REQUEST_REGION) {
            String region = data.getStringExtra(ChooseAddrActivity.RESULT_REGION);
            log.debug("region=" + region);
            addrView.setText(region);
        }
        // Every other result is acted on only with RESULT_OK; a cancelled result skips the switch
        // and the call to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A camera capture goes on to SquareClipActivity, whose crop comes back under
                // REQUEST_CLIP_RESULT.
                case REQUEST_SQUARE_CLIP:
                    log.debug("deploy_uri=" + capturedPath);
                    startActivityForResult(new Intent(this, SquareClipActivity.class).putExtra(SquareClipActivity.EXTRA_PIC_PATH, capturedPath), REQUEST_CLIP_RESULT);
                    break;
                case REQUEST_MULTI_CLIP:
                    // Several picked pictures go to MultiSquareClipActivity and come back under
                    // REQUEST_MULTI_RESULT; without the extra, nothing is started.
                    if (data != null && data.hasExtra(PicturePickFragment.EXTRA_RESULT_URLS)) {
                        CharSequence[] multiUrls = data.getCharSequenceArrayExtra(PicturePickFragment.EXTRA_RESULT_URLS);
                        startActivityForResult(new Intent(this, MultiSquareClipActivity.class).putExtra(MultiSquareClipActivity.EXTRA_PIC_PATH, multiUrls), REQUEST_MULTI_RESULT);
                    }
                    break;
                case REQUEST_CLIP_RESULT:
                    String url = data.getStringExtra(EXTRA_IMAGE_CLIP_PATH);
                    log.debug("url=" + url);
                    CharSequence[] tempUrls;
                    // New clips go first, so the latest pick is the head photo. For example, [a]
                    // plus b gives [b, a] with head b.
                    if (photoUrls == null || photoUrls.length == 0) {
                        tempUrls = new CharSequence[]{url};
                    } else {
                        List<CharSequence> temp = new ArrayList<>();
                        temp.addAll(Arrays.asList(photoUrls));
                        temp.add(0, url);
                        tempUrls = temp.toArray(new CharSequence[temp.size()]);
                    }
                    photoUrls = tempUrls;
                    headPhoto.url = photoUrls[0].toString();
                    showPhotos(photoUrls);
                    break;
                case REQUEST_MULTI_RESULT:
                    CharSequence[] allUrls;
                    CharSequence[] multiUrls = data.getCharSequenceArrayExtra(EXTRA_IMAGE_CLIP_PATH);
                    log.debug("tempUrls=" + multiUrls);
                    // New clips go in front in their own order. For example, [a] plus [b, c] gives
                    // [b, c, a], and b becomes the head.
                    if (photoUrls == null || photoUrls.length == 0) {
                        allUrls = multiUrls;
                    } else {
                        List<CharSequence> temp = new ArrayList<>();
                        temp.addAll(Arrays.asList(photoUrls));
                        temp.addAll(0, Arrays.asList(multiUrls));
                        allUrls = temp.toArray(new CharSequence[temp.size()]);
                    }
                    photoUrls = allUrls;
                    headPhoto.url = photoUrls[0].toString();
                    showPhotos(photoUrls);
                    break;
                case REQUEST_PERSONAL_INTRO:
                    //保存个人介绍内容
                    personalIntro = data.getStringExtra("personalIntro");
                    break;

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 展示照片
     *
     * @param photoUrls 图片本地路径集合
     */
    private void showPhotos(CharSequence[] photoUrls) {
        // Only one image view is used, so just photoUrls[0] is shown. With an empty or null array,
        // the loop hides the view and the step below shows it again with the placeholder picture
        // and the picker listener.
        ImageView[] photoViews = {headImage};
        int length = photoUrls == null ? 0 : photoUrls.length;
        for (int i = 0; i < photoViews.length; i++) {
            if (i < length) {
                photoViews[i].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://" + photoUrls[i].toString(), photoViews[i], Config.getImageDefaultOptions());
                photoViews[i].setOnClickListener(new UpdateUserInfoIndexClickListener(this, i));
            } else {
                photoViews[i].setVisibility(View.INVISIBLE);
            }
        }
        if (length < photoViews.length) {
            photoViews[length].setVisibility(View.VISIBLE);
            photoViews[length].setImageResource(R.mipmap.photo);
            photoViews[length].setOnClickListener(new UpdateUserInfoPickerClickListener(this));
        }
    }
    private void openGallery(int position) {
        // The gallery opens at the given position in delete mode with all photoUrls. Its result
        // returns under REQUEST_GALLERY, which reaches only super.onActivityResult.
        startActivityForResult(new Intent(this, GalleryActivity.class)
                .putExtra(GalleryActivity.EXTRA_POSITION, position)
                .putExtra(GalleryActivity.EXTRA_TYPE, GalleryActivity.GalleryParams.TYPE_DELETE)
                .putExtra(GalleryActivity.EXTRA_URLS, photoUrls), REQUEST_GALLERY);
    }
    final void uploadHead(PhotoHolder holder, final String token) {
        // The local file holder.url is uploaded under the key holder.path with the token, and
        // HeadUploadCallback takes over when the upload ends.
        AuthUploader.getInstance().upload(holder.url, holder.path, token, new HeadUploadCallback(holder, token));
    }
    /**
     * 上传图片监听器
     */
    private class HeadUploadCallback implements AuthUploader.UploadCallback {

        private PhotoHolder holder;
        private String token;

        public HeadUploadCallback(PhotoHolder holder, String token) {
            this.holder = holder;
            this.token = token;
        }

        @Override
        public void onProgress(String key, double percent) {

        }

        @Override
        public void onComplete(String key, ResponseInfo loadResult, JSONObject resp) {
            // A failed upload is told and saves nothing, so no key without a file is stored.
            if (!loadResult.isOK()) {
                showToast("上传失败");
                return;
            }
            // On success, the profile is sent with user.userPhoto, the key set in onRightClick, so
            // the stored photo names the uploaded file.
            ApiRequester.completeUserProfile(TAG, user.userPhoto, user.userNickname, user.userSex + "", user.userCoName, user.corpDetail, user.userProvince, user.userCity, user.userArea, uploadSuccessListener, uploadErrorListener);
        }

    }
    /**
     * path is the upload key and url is the local file path of the head photo.
     */
    public class PhotoHolder {
        public String path;
        public String url;
    }

}
