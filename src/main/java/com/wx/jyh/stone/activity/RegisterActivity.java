/*
 * Runs sign-up as two fragments pushed into one container activity. The first step checks a mobile
 * number, a password and an SMS code, and can request that code. When all three pass, it packs
 * them into a RegisterInfo and pushes the second step with that object as its data. The second
 * step collects an avatar, nickname, gender, company and region, and fills a shared User on
 * commit. A chosen photo is uploaded with a fetched token before register() sends everything; the
 * RegisterInfo password is Base64-encoded at that point.
 */
package com.wx.jyh.stone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.User;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.widget.SmsButton;
import com.wx.jyh.stone.ui.widget.dialog.PicChooseDialog;
import com.wx.jyh.stone.ui.widget.dialog.SexChooseDialog;
import com.wx.jyh.stone.util.AuthUploader;
import com.wx.jyh.stone.util.ClearButtonBinder;
import com.wx.xframework.MultiSquareClipActivity;
import com.wx.xframework.SquareClipActivity;
import com.wx.xframework.base.BaseActivity;
import com.wx.xframework.base.BaseTitleFragment;
import com.wx.xframework.bitmap.Base64Util;
import com.wx.xframework.bitmap.InputValidator;

import org.json.JSONObject;

/**
 * 类名称：RegisterActivity
 * 类描述：注册
 */
public class RegisterActivity extends BaseActivity {

    public static final int RESULT_REGISTERED = 101;

    /**
     * Carries the step-one fields into step two as fragment data; onCommitClick and register()
     * cast data back to this type. The password stays plain text here until register() encodes it.
     */
    static class RegisterInfo {
        String loginName;
        String password;
        String smsCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_container);
        ViewUtils.inject(this);

        // The first step is the initial fragment; every later step is pushed on top of it.
        pushToBackStack(RegisterStepFirstFragment.class);
    }

    @Override
    protected int getFragmentContainerId() {
        // This id must name a view in activity_fl_container, the layout onCreate sets.
        return R.id.fl_container;
    }

    public static class RegisterStepFirstFragment extends BaseTitleFragment {

        @ViewInject(R.id.et_login_name)
        private EditText loginNameEdit;
        @ViewInject(R.id.et_login_pwd)
        private EditText passwordEdit;
        @ViewInject(R.id.et_sms_code)
        EditText smsCodeEdit;
        @ViewInject(R.id.btn_get_sms_code)
        private SmsButton smsButton;
        @ViewInject(R.id.btn_login_name_clear)
        private View loginNameClearButton;
        @ViewInject(R.id.btn_login_pwd_clear)
        private View passwordClearButton;
        @ViewInject(R.id.btn_next_step)
        Button nextStepButton;

        @Override
        public void onHiddenChanged(boolean hidden) {
            // Clears the SMS button text once this step is hidden, for example after onNextClick
            // has pushed the second step.
            if (hidden) {
                smsButton.setText(null);
            }
            super.onHiddenChanged(hidden);
        }

        /**
         * Both listeners are created at field initialisation with a reference to this fragment, so
         * they exist before any request is sent.
         */
        Response.Listener<String> smsVerifyListener = new RegisterFirstSmsListener(this);

        Response.ErrorListener smsErrorListener = new RegisterFirstErrorListener(this);

        @Override
        protected int getContentLayoutId() {
            return R.layout.fragment_register_step_first;
        }

        @Override
        protected void setupViews(View view) {
            // ViewUtils.inject must come before the lines below, because the injected fields are
            // null until it runs.
            setTitle(R.string.register_title);
            ViewUtils.inject(this, view);
            ClearButtonBinder.bind(loginNameEdit, loginNameClearButton);
            ClearButtonBinder.bind(passwordEdit, passwordClearButton);
            // One shared watcher is attached to all three inputs, so editing any of them triggers
            // the same handler.
            loginNameEdit.addTextChangedListener(textWatcher);
            smsCodeEdit.addTextChangedListener(textWatcher);
            passwordEdit.addTextChangedListener(textWatcher);
        }

        private TextWatcher textWatcher = new LoginTextWatcher(this);

        /**
         * Checks the phone number, then the password, then the SMS code, and stops at the first
         * failure. A toast appears only when toast is true, so false gives a silent check. It
         * returns true only when all three pass. Example: a valid number with an empty password
         * shows 请输入密码 and returns false without looking at the code.
         */
        boolean checkInput(boolean toast) {

            final String loginName = loginNameEdit.getText().toString();
            final String password = passwordEdit.getText().toString();
            final String validCode = smsCodeEdit.getText().toString();
            if (!InputValidator.isMobile(loginName)) {
                if (toast)
                    showToast("请输入手机号码");
            } else if (TextUtils.isEmpty(password)) {
                if (toast)
                    showToast("请输入密码");
            } else if (!InputValidator.isSmsCode(validCode)) {
                if (toast)
                    showToast("请输入短信验证ß码");
            } else {
                return true;
            }
            return false;
        }

        @OnClick(R.id.btn_next_step)
        public void onNextClick(View v) {
            if (checkInput(true)) {
                // The fields are read again after validation and copied into a fresh RegisterInfo,
                // which becomes the second step's data.
                final String loginName = loginNameEdit.getText().toString();
                final String password = passwordEdit.getText().toString();
                final String validCode = smsCodeEdit.getText().toString();
                RegisterInfo info = new RegisterInfo();
                info.loginName = loginName;
                info.password = password;
                info.smsCode = validCode;
                // Resets the countdown before leaving this step.
                smsButton.reset();
                getBaseActivity().pushToBackStack(RegisterStepSecondFragment.class, info);
            }
        }

        @OnClick(R.id.btn_get_sms_code)
        public void onSendSmsClick(View v) {
            // Only the number is validated here; the password and code may still be empty.
            String number = loginNameEdit.getText().toString();
            if (!InputValidator.isMobile(number)) {
                showToast("请输入手机号码");
            } else {
                ApiRequester.sendSmsValidCode(TAG, number, smsVerifyListener, smsErrorListener);
                // The countdown starts as soon as the request is queued, not when the server
                // answers.
                smsButton.startCountdown();
            }
        }
    }

    public static class RegisterStepSecondFragment extends BaseTitleFragment {
        public class PhotoInfo {
            public String photoUrl;
            public String localPath;
        }

        /**
         * Request codes for onActivityResult. REQUEST_CODE_REGION is handled before the switch, so
         * it needs no case of its own.
         */
        private static final int REQUEST_CODE_PICK_PHOTO = 1;
        static final int REQUEST_CODE_PICK_MULTI = 2;
        private static final int REQUEST_CODE_CLIP = 3;
        private static final int REQUEST_CODE_CLIP_MULTI = 5;
        private static final int REQUEST_CODE_REGION = 17;
        @ViewInject(R.id.iv_images)
        private ImageView photoView;
        @ViewInject(R.id.et_nickname)
        private EditText nicknameEdit;
        @ViewInject(R.id.btn_nickname_clear)
        private View nicknameClearButton;

        @ViewInject(R.id.Tv_sex)
        TextView sexView;
        @ViewInject(R.id.et_company_name)
        private EditText companyNameEdit;
        @ViewInject(R.id.tv_addr)
        private TextView addressView;
        @ViewInject(R.id.btn_commit)
        Button commitButton;

        /**
         * photoInfo.localPath is set from clip results, and photoUrl is set on commit as the
         * upload key. user is filled in onCommitClick and read by register().
         */
        PhotoInfo photoInfo = new PhotoInfo();
        User user = new User();
        String photoPath;

        Response.Listener<String> registerListener = new RegisterSecondResponseListener(this);
        Response.ErrorListener registerErrorListener = new RegisterSecondErrorListener(this);
        /**
         * Both are reset to "" on each commit and filled only when the address splits into exactly
         * two parts.
         */
        String province;
        String city;

        @Override
        protected int getContentLayoutId() {
            return R.layout.fragment_register_step_second;
        }

        @Override
        protected void setupViews(View view) {
            setTitle(R.string.register_edit);
            ViewUtils.inject(this, view);
            ClearButtonBinder.bind(nicknameEdit, nicknameClearButton);

            nicknameEdit.addTextChangedListener(new NicknameTextWatcher(this));
            addressView.addTextChangedListener(new AddressTextWatcher(this));
        }

        @OnClick(R.id.tv_addr)
        public void onChooseAddrClick(View v) {
            // Passes the current address text as the preselection. The picked value comes back
            // under REQUEST_CODE_REGION and replaces addressView's text.
            startActivityForResult(new Intent(getActivity(), ChooseAddrActivity.class).putExtra
                            (ChooseAddrActivity.SELECTED_EXTRA, addressView.getText().toString()),
                    REQUEST_CODE_REGION);
        }

        @OnClick(R.id.iv_images)
        public void onPhotoClick(View v) {
            new PicChooseDialog().show(getActivity(), albumClickListener, cameraClickListener);
        }

        @OnClick(R.id.ll_sex)
        public void onGenderClick(View v) {
            // The dialog offers 男 and 女. onCommitClick maps the text 男 to 1 and any other text to
            // 2, including an untouched default.
            new SexChooseDialog().show(getActivity(), "男", "女", new SetGenderMaleListener(this), new SetGenderFemaleListener(this));
        }

        @OnClick(R.id.btn_commit)
        public void onCommitClick(View v) {
            // The rest runs only when a photo, nickname and address are present; company name and
            // gender are not checked.
            if (checkInput(true)) {
                // data here is the base fragment's field holding the step-one RegisterInfo. The
                // local array named data at the split below shadows it only inside that block.
                RegisterInfo info = (RegisterInfo) data;
                // The progress dialog stays up across the token request, upload and register
                // calls. Only the upload-failure path in this class dismisses it.
                showProcessDialg();
                String nickname = nicknameEdit.getText().toString();
                String companyName = companyNameEdit.getText().toString();
                String gender = sexView.getText().toString();
                String address = addressView.getText().toString();
                province = "";
                city = "";
                if (!TextUtils.isEmpty(address)) {
                    // Splits on a single space. "福建 福州" gives province 福建 and city 福州. "福建" alone,
                    // three parts, or a double space gives two empty strings.
                    String[] data = address.split(" ");
                    if (null != data && data.length == 2) {
                        province = data[0];
                        city = data[1];
                    }
                }
                user.userNickname = nickname;
                if (gender.equals("男")) {
                    user.userSex = 1;
                } else {
                    user.userSex = 2;
                }
                user.userCoName = companyName;
                user.userProvince = province;
                user.userCity = city;

                if (photoInfo.localPath != null) {
                    // Builds the upload key from the login name and Unix seconds. For example,
                    // login name N at 123456789 ms gives N_head_123456. A new key is built on
                    // every commit, so a retry after a failed upload uses a fresh one.
                    photoInfo.photoUrl = info.loginName + "_head_" + (System.currentTimeMillis() / 1000L);
                    user.userPhoto = photoInfo.photoUrl;
                    // The token response goes to uploadListener; uploadPhoto is the method here
                    // that takes a token and starts the upload.
                    ApiRequester.getQiniuToken(TAG, uploadListener, registerErrorListener);
                } else {
                    register();
                }
            }
        }

        /**
         * Keeps the photo info and token it was built with, but onComplete only touches the outer
         * user and register().
         */
        private class PhotoUploadCallback implements AuthUploader.UploadCallback {
            private PhotoInfo photoInfo;
            private String token;

            public PhotoUploadCallback(PhotoInfo photoInfo, String token) {
                super();
                this.photoInfo = photoInfo;
                this.token = token;
            }

            @Override
            public void onProgress(String key, double percent) {

            }

            @Override
            public void onComplete(String key, com.qiniu.android.http.ResponseInfo loadResult, JSONObject jsonObject) {
                log.json(jsonObject);
                if (loadResult.isOK()) {
                    // Overwrites userPhoto with the key the upload returned before registering, so
                    // the server gets the stored key.
                    user.userPhoto = key;
                    register();
                } else {
                    // 上传失败时提示，再次提交时重传
                    dismissProcessDialog();
                    showToast("上传失败");
                }
            }
        }

        /**
         * Reads the step-one fields from data and the rest from user, which onCommitClick must
         * fill first. Gender goes as "1" or "2", a null company name goes as "", and the password
         * is Base64 of its bytes in the default charset.
         */
        public void register() {
            RegisterInfo info = (RegisterInfo) this.data;
            ApiRequester.register(TAG, user.userPhoto, user.userProvince, user.userCity, info.loginName, user.userNickname, Base64Util.encode((info.password.getBytes())), info.smsCode, user.userSex + "", user.userCoName == null ? "" : user.userCoName, registerListener, registerErrorListener);
        }

        final void uploadPhoto(PhotoInfo photoInfo, String token) {
            AuthUploader uploader = AuthUploader.getInstance();
            // localPath is the file to send and photoUrl is the key to store it under.
            uploader.upload(photoInfo.localPath, photoInfo.photoUrl, token, new PhotoUploadCallback(photoInfo, token));
        }

        Response.Listener<String> uploadListener = new QiniuTokenListener(this);

        /**
         * Same pattern as step one: photo, then nickname, then address, with the first failure
         * reported and a toast only when toast is true.
         */
        boolean checkInput(boolean toast) {
            final String nickname = nicknameEdit.getText().toString();
            final String address = addressView.getText().toString();
            if (TextUtils.isEmpty(photoInfo.localPath)) {
                if (toast)
                    showToast("请选择头像");
            } else if (TextUtils.isEmpty(nickname)) {
                if (toast)
                    showToast("请输入昵称");
            } else if (TextUtils.isEmpty(address)) {
                if (toast)
                    showToast("请选择城市");
            } else {
                return true;
            }
            return false;
        }

        private View.OnClickListener cameraClickListener = new CameraCaptureClickListener(this);

        private View.OnClickListener albumClickListener = new PicturePickClickListener(this);

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The region result is handled on its own because 17 matches no case in the switch
            // below.
            if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_REGION) {
                String region = data.getStringExtra(ChooseAddrActivity.RESULT_REGION);
                log.json("region=" + region);
                addressView.setText(region);
            }
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CODE_PICK_PHOTO:
                        log.json("deploy_uri=" + photoPath);
                        // Forwards the picked image path to the square clip screen. The clipped
                        // path returns under REQUEST_CODE_CLIP.
                        startActivityForResult(new Intent(getActivity(), SquareClipActivity.class).putExtra(SquareClipActivity.EXTRA_PIC_PATH, photoPath), REQUEST_CODE_CLIP);
                        break;
                    case REQUEST_CODE_PICK_MULTI: // 请求选择多张图片的返回
                        if (data != null && data.hasExtra("RESULT_URLS")) {
                            final CharSequence[] tempUrls = data.getCharSequenceArrayExtra("RESULT_URLS");
                            startActivityForResult(new Intent(getActivity(), MultiSquareClipActivity.class).putExtra(MultiSquareClipActivity.EXTRA_PIC_PATH, tempUrls), REQUEST_CODE_CLIP_MULTI);

                        }
                        break;
                    case REQUEST_CODE_CLIP:
                        String url = data.getStringExtra("IMAGE_CLIP_EXTRA_PATH");
                        log.json("url=" + url);
                        // selectedPhotoUrls keeps every clipped path, and openGallery passes it
                        // on. Only index 0 becomes the avatar.
                        selectedPhotoUrls = new CharSequence[]{url};
                        photoInfo.localPath = selectedPhotoUrls[0].toString();
                        loadPhoto(photoInfo.localPath);
                        // Re-runs validation silently so the commit button follows the new photo.
                        commitButton.setEnabled(checkInput(false));
                        break;
                    case REQUEST_CODE_CLIP_MULTI:
                        final CharSequence[] tempUrls = data.getCharSequenceArrayExtra("IMAGE_CLIP_EXTRA_PATH");
                        log.json("tempUrls=" + tempUrls);
                        selectedPhotoUrls = tempUrls;
                        // With several clipped images, only the first is used as the avatar.
                        photoInfo.localPath = selectedPhotoUrls[0].toString();
                        loadPhoto(photoInfo.localPath);
                        commitButton.setEnabled(checkInput(false));
                        break;
                }
                // super is called only for RESULT_OK results.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        private CharSequence[] selectedPhotoUrls;
        private static final int REQUEST_CODE_GALLERY = 4;

        private void openGallery(final int position) {
            startActivityForResult(new Intent(getActivity(), GalleryActivity.class).putExtra(GalleryActivity.EXTRA_POSITION, position)
                    .putExtra(GalleryActivity.EXTRA_TYPE, GalleryActivity.GalleryParams.TYPE_DELETE).putExtra(GalleryActivity.EXTRA_URLS, selectedPhotoUrls), REQUEST_CODE_GALLERY);
        }

        private void loadPhoto(final String path) {
            if (path.length() > 0) {
                ImageLoader.getInstance().displayImage("file://" + path, photoView, Config.getImageOptions());
            }
        }
    }
}
