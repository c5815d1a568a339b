/*
 * Composes an offer from text, up to five square-cropped photos, a color, a region, a category tag
 * and a list of users to remind. Each picker screen is started with startActivityForResult under
 * its own request code, and onActivityResult writes what comes back into the matching field and
 * redraws it. Photos are cropped by SquareClipActivity or MultiSquareClipActivity, appended to
 * photoUrls and drawn by showPhotos; the gallery can hand back a shorter list after deletions. The
 * right title button checks the fields and sends the built Offer as JSON to PreviewActivity, and
 * an OK from the preview closes this screen with OK.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.contact.ContactActivity;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.BigCategory;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.SmallCategory;
import com.wx.jyh.stone.model.User;
import com.wx.xframework.MultiSquareClipActivity;
import com.wx.xframework.SquareClipActivity;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.base.ClientApplication;
import com.wx.xframework.fragment.MultiSquareClipFragment;
import com.wx.xframework.fragment.PicturePickFragment;
import com.wx.xframework.fragment.SquareClipFragment;
import com.wx.xframework.views.dialog.AlertDialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeployActivity extends BaseTitleActivity {
    public static final String EXTRA_OFFER = "extra_offer";
    public static final String EXTRA_OFFER_ALL = "extra_offer_all";

    public static final String EXTRA_SMALL_CATEGORY = "extra_small_category";
    /**
     * Request codes passed to startActivityForResult; each value selects one case in
     * onActivityResult, and the preview code is handled before the switch.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    static final int REQUEST_PICK_PHOTOS = 2;
    private static final int REQUEST_CLIP_RESULT = 3;
    private static final int REQUEST_GALLERY = 4;
    private static final int REQUEST_CLIP_MULTI_RESULT = 5;
    private static final int REQUEST_REGION = 6;
    private static final int REQUEST_COLOR = 7;
    private static final int REQUEST_TAG = 8;
    private static final int REQUEST_ATTENTION = 9;
    private static final int REQUEST_PREVIEW = 10;
    @ViewInject(R.id.et_content)
    private EditText contentEdit;
    @ViewInject(R.id.tv_addr)
    private TextView addressText;
    @ViewInject(R.id.iv_color5)
    private ImageView userImage5;
    @ViewInject(R.id.iv_color4)
    private ImageView userImage4;
    @ViewInject(R.id.iv_color3)
    private ImageView userImage3;
    @ViewInject(R.id.iv_color2)
    private ImageView userImage2;
    @ViewInject(R.id.iv_color1)
    private ImageView userImage1;

    @ViewInject(R.id.iv_color)
    private ImageView colorImage;
    @ViewInject(R.id.tv_tag_text)
    private TextView tagText;

    @ViewInject(R.id.iv_pic_1)
    ImageView photoView1;
    @ViewInject(R.id.iv_pic_2)
    ImageView photoView2;
    @ViewInject(R.id.iv_pic_3)
    ImageView photoView3;
    @ViewInject(R.id.iv_pic_4)
    ImageView photoView4;
    @ViewInject(R.id.iv_pic_5)
    ImageView photoView5;


    /**
     * Filled from the EXTRA_SMALL_CATEGORY extra or from the tag screen; onRightClick refuses to
     * continue while bigCategory is null.
     */
    BigCategory bigCategory;
    SmallCategory smallCategory;
    /**
     * Starts as the current user's province and is replaced by the region picker; an empty value
     * blocks posting.
     */
    String region;
    /**
     * Holds a drawable resource id from ChooseColorActivity, not a color value; findColorIndex
     * turns it into a position in ChooseColorActivity.colorResources for the offer.
     */
    private int selectedColor;

    View.OnClickListener photoClickListener = new CameraClickListener(this);
    View.OnClickListener photoPickListener = new DeployPickPhotoListener(this);

    private Offer offer;
    /**
     * File path of the camera photo, read when the REQUEST_TAKE_PHOTO result arrives and handed to
     * SquareClipActivity.
     */
    String picPath;
    CharSequence[] photoUrls;
    /** Ids of the users picked under "@谁", reminded when the offer is posted. */
    ArrayList<Integer> remindList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deploy);
    }

    @Override
    protected void setupViews(View container) {
        ViewUtils.inject(this);
        showLeft();
        // When the extra is missing, Gson returns null for a null string, so no tag is shown and
        // the user must pick one before posting.
        String smallCategoryJson = getIntent().getStringExtra(EXTRA_SMALL_CATEGORY);
        smallCategory = new Gson().fromJson(smallCategoryJson, SmallCategory.class);
        if (smallCategory != null) {
            bigCategory = DataManager.getInstance().getBigCategory(smallCategory.bigCategoryId);
            if (bigCategory != null) {
                tagText.setText(bigCategory.bigCategoryName + smallCategory.smallCategoryName);
            }

        }
        // With -1, findColorIndex searches colorResources and returns -1 when nothing matches, so
        // the offer carries no color.
        selectedColor = -1;
        setTitle("发布");
        setRightText(R.string.btn_next);
        // Sizes the thumbnails first; showPhotos(null) then leaves only the first slot visible, as
        // the add-photo button.
        layoutPhotoViews();
        showPhotos(null);

        region = DataManager.getInstance().getUser().userProvince;
    }

    @Override
    protected boolean onLeftClick(View v) {

        new AlertDialogHelper.AlertDialogBuilder(this).setMessage("是否放弃编辑？")
                .setPositiveButton(android.R.string.ok, new DeployFinishListener(this)).setNegativeButton(android.R.string.cancel, null).create().show();
        return true;
    }

    @Override
    protected void onRightClick(View v) {
        // The index is worked out before the checks but is only used once all of them pass.
        String content = contentEdit.getText().toString();
        int colorIndex = findColorIndex();

        // Checks run in order: at least some text or one photo, then a region, then a tag. For
        // example, empty text with one photo passes the first check and still fails if the region
        // is empty.
        if (TextUtils.isEmpty(content) && (photoUrls == null || photoUrls.length == 0)) {
            showToast("至少输入一句话或添加一张图片！");
        } else if (TextUtils.isEmpty(region)) {
            showToast("请添加地区");
        } else if (bigCategory == null) {
            showToast("请添加标签");
        } else {
            // The offer goes to the preview as JSON under EXTRA_OFFER_ALL, with the picked users'
            // ids as the fifth argument.
            offer = Offer.create(content, photoUrls, colorIndex, region, remindList, bigCategory, smallCategory);
            Intent intent = new Intent(this, PreviewActivity.class).putExtra(EXTRA_OFFER_ALL, new Gson().toJson(offer));
            startActivityForResult(intent, REQUEST_PREVIEW);

        }
    }

    /**
     * For urls of length n, slots 0..n-1 show the photos and open the gallery at their own index,
     * and the other slots are hidden. Slot n then becomes the add-photo button. Example: two paths
     * give two photos, the add button in slot 2, and slots 3 and 4 invisible.
     */
    private void showPhotos(CharSequence[] urls) {
        ImageView[] views = {photoView1, photoView2, photoView3, photoView4, photoView5};
        int count = urls == null ? 0 : urls.length;
        for (int i = 0; i < views.length; i++) {
            if (i < count) {
                views[i].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://" + urls[i].toString(), views[i], Config.getImageDefaultOptions());


                views[i].setOnClickListener(new DeployIndexClickListener(this, i));
            } else {
                views[i].setVisibility(View.INVISIBLE);
            }

        }
        // With five or more paths every slot holds a photo, so no add button is shown and
        // views[count] is never indexed past the array.
        if (count < views.length) {
            views[count].setVisibility(View.VISIBLE);
            views[count].setImageResource(R.mipmap.photo);
            views[count].setOnClickListener(new DeployPopupClickListener(this));
        }
    }


    /**
     * Makes five square thumbnails share one row after six 10dp gaps. Example: a 1080px screen
     * with a 30px dp_10 gives (1080 - 180) / 5 = 180px per side.
     */
    private void layoutPhotoViews() {
        ImageView[] views = {photoView1, photoView2, photoView3, photoView4, photoView5};
        for (int i = 0; i < views.length; i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) views[i].getLayoutParams();
            // five square thumbnails per row, separated by six 10dp gaps
            params.height = (ClientApplication.getInstance().getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.dp_10) * 6) / 5;
            params.width = params.height;
            views[i].setLayoutParams(params);
        }
    }

    /**
     * Opens the photo viewer in delete mode at the tapped position with the current paths; the
     * remaining paths come back under REQUEST_GALLERY.
     */
    void openGallery(int position) {
        Intent intent = new Intent(this, GalleryActivity.class)
                .putExtra(GalleryActivity.EXTRA_POSITION, position)
                .putExtra(GalleryActivity.EXTRA_TYPE, GalleryActivity.GalleryParams.TYPE_DELETE).putExtra(GalleryActivity.EXTRA_URLS, photoUrls);

        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A confirmed preview closes this screen and reports OK to its caller.
        // REQUEST_PREVIEW has no case in the switch below.
        if (REQUEST_PREVIEW == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
        // Every case below runs only on RESULT_OK, so a cancelled picker leaves all fields as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GALLERY: {
                    if (data != null) {
                        CharSequence[] urls = data.getCharSequenceArrayExtra(GalleryActivity.EXTRA_URLS);
                        // Only a shorter list is accepted, which is what deletions produce; a list
                        // of equal length leaves the photos untouched.
                        if (urls.length < photoUrls.length) {
                            photoUrls = urls;
                            showPhotos(photoUrls);
                        }
                    }
                }
                break;
                case REQUEST_TAKE_PHOTO: {
                    log.debug("deploy_uri=" + picPath);
                    // The raw camera photo goes to the single cropper in grid mode, and the
                    // cropped path returns under REQUEST_CLIP_RESULT.
                    startActivityForResult(new Intent(this, SquareClipActivity.class).putExtra(SquareClipActivity.EXTRA_PIC_PATH, picPath).putExtra(SquareClipActivity.EXTRA_CLIP_TYPE, SquareClipActivity.CLIP_TYPE_GRID), REQUEST_CLIP_RESULT);
                }
                break;
                case REQUEST_CLIP_RESULT: {
                    String url = data.getStringExtra(SquareClipFragment.EXTRA_CLIP_PATH);
                    log.debug("url=" + url);
                    // Arrays have a fixed length, so the paths are copied into a list to append
                    // the new one. Example: two photos plus one crop gives three paths.
                    if (photoUrls != null && photoUrls.length != 0) {
                        List<CharSequence> list = new ArrayList<CharSequence>();
                        list.addAll(Arrays.asList(photoUrls));
                        list.add(url);
                        photoUrls = list.toArray(new CharSequence[list.size()]);
                    } else {
                        photoUrls = new CharSequence[]{url};
                    }
                    showPhotos(photoUrls);
                }
                break;
                case REQUEST_PICK_PHOTOS: {
                    // Picked paths go to the multi cropper in grid mode, and the cropped batch
                    // returns under REQUEST_CLIP_MULTI_RESULT.
                    if (data != null && data.hasExtra(PicturePickFragment.EXTRA_RESULT_URLS)) {
                        CharSequence[] urls = data.getCharSequenceArrayExtra(PicturePickFragment.EXTRA_RESULT_URLS);
                        startActivityForResult(new Intent(this, MultiSquareClipActivity.class).putExtra(MultiSquareClipActivity.EXTRA_PIC_PATH, urls).putExtra(MultiSquareClipActivity.EXTRA_IMAGE_CLIP_TYPE, MultiSquareClipActivity.CLIP_TYPE_GRID), REQUEST_CLIP_MULTI_RESULT);
                    }
                }
                break;
                case REQUEST_CLIP_MULTI_RESULT: {
                    CharSequence[] tempUrls = data.getCharSequenceArrayExtra(MultiSquareClipFragment.EXTRA_PATH);
                    log.debug("tempUrls=" + tempUrls);
                    // The cropped batch is appended after the existing paths, for example 1 + 3 =
                    // 4; showPhotos never shows more than five of them.
                    if (photoUrls != null && photoUrls.length != 0) {
                        List<CharSequence> list = new ArrayList<CharSequence>();
                        list.addAll(Arrays.asList(photoUrls));
                        list.addAll(Arrays.asList(tempUrls));
                        photoUrls = list.toArray(new CharSequence[list.size()]);
                    } else {
                        photoUrls = tempUrls;
                    }
                    showPhotos(photoUrls);
                }
                break;
                case REQUEST_REGION: {
                    // Keeps the posted region and the on-screen label the same.
                    region = data.getStringExtra(ChooseAddrActivity.RESULT_REGION);
                    log.debug("province=" + region);
                    addressText.setText(region);
                }
                break;
                case REQUEST_COLOR: {
                    // Defaults to 0 when the extra is absent; findColorIndex returns -1 for 0.
                    selectedColor = data.getIntExtra(ChooseColorActivity.RESULT_COLOR, 0);
                    colorImage.setImageResource(selectedColor);
                }
                break;
                case REQUEST_TAG: {
                    // The tag screen returns an Offer as JSON, and only its two categories are
                    // taken from it.
                    Offer tagOffer = new Gson().fromJson(data.getStringExtra(EXTRA_OFFER), Offer.class);
                    bigCategory = tagOffer.bigCategory;
                    smallCategory = tagOffer.smallCategory;
                    tagText.setText(bigCategory.bigCategoryName + smallCategory.smallCategoryName);
                }
                break;
                case REQUEST_ATTENTION: {
                    String userStr = data.getStringExtra(ContactActivity.RESULT_USER_LIST);
                    // The type token supplies the generic list type Gson needs to build an
                    // ArrayList of User from the JSON.
                    showUsers(new Gson().fromJson(userStr, new DeployUserListTypeToken(this).getType()));
                }
                break;
            }
            // The base class is only called for OK results, the preview included.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A null list hides every avatar and clears remindList. Otherwise up to five avatars are
     * shown, but remindList keeps the ids of every user: seven picked users give five avatars and
     * seven ids.
     */
    private void showUsers(ArrayList<User> users) {
        if (users == null) {
            userImage5.setVisibility(View.GONE);
            userImage4.setVisibility(View.GONE);
            userImage3.setVisibility(View.GONE);
            userImage2.setVisibility(View.GONE);
            userImage1.setVisibility(View.GONE);
            remindList = null;
        } else {
            // Views are filled in reverse, so the first user lands in iv_color5.
            ImageView[] userViews = {userImage5, userImage4, userImage3, userImage2, userImage1};
            for (int i = 0; i < 5; i++) {
                if (i < users.size()) {
                    userViews[i].setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(users.get(i).getUserPhoto(80), userViews[i], Config.getAvatarDisplayOptions());
                } else {
                    userViews[i].setVisibility(View.GONE);
                }
            }
            remindList = new ArrayList<Integer>();
            for (int i = 0; i < users.size(); i++) {
                remindList.add(users.get(i).userId);
            }
        }
    }

    /**
     * Linear search of colorResources for the picked drawable id; it returns that position, for
     * example 2 when the id equals colorResources[2], or -1 for 0 or an id with no match.
     */
    private int findColorIndex() {
        if (selectedColor != 0) {
            for (int i = 0; i < ChooseColorActivity.colorResources.length; i++) {
                if (selectedColor == ChooseColorActivity.colorResources[i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    @OnClick(R.id.ll_choose_color)
    public void clickChooseColor(View view) {
        // Passes the current id so the color screen can mark the existing choice.
        Intent intent = new Intent(this, ChooseColorActivity.class)
                .putExtra(ChooseColorActivity.SELECTED_COLOR_EXTRA, selectedColor);
        startActivityForResult(intent, REQUEST_COLOR);
    }

    @OnClick(R.id.ll_tag_bar)
    public void clickSetTag(View v) {
        Intent intent = new Intent(this, CreateCategoryaActivity.class);
        startActivityForResult(intent, REQUEST_TAG);
    }

    @OnClick(R.id.ll_addr_bar)
    public void clickChooseAddress(View view) {
        // Passes the label's current text as the selected value and limits the picker to
        // provinces.
        Intent intent = new Intent(this, ChooseAddrActivity.class).putExtra(ChooseAddrActivity.SELECTED_EXTRA, addressText.getText().toString())
                .putExtra(ChooseAddrActivity.TYPE_EXTRA, ChooseAddrActivity.TYPE_PROVINCE);
        startActivityForResult(intent, REQUEST_REGION);
    }

    @OnClick(R.id.ll_attention_users)
    public void clickChooseAttention(View view) {
        // Opens contacts in check mode titled "@谁"; the checked users return as JSON under
        // REQUEST_ATTENTION.
        Intent intent = new Intent(this, ContactActivity.class).putExtra(ContactActivity.EXTRA_MODEL_IS_CHECK, true).putExtra(ContactActivity.EXTRA_MODEL_TITLE, "@谁");
        startActivityForResult(intent, REQUEST_ATTENTION);
    }


}
