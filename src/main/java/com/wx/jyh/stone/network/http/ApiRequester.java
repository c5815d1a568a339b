/*
 * Builds every gateway call the app makes and hands it to the application's Volley queue as a POST
 * wrapped in EncryptedJsonRequest. Most public methods follow one path. They fill a param map,
 * pair it with a gateway method name, serialize the pair with Gson, Base64 it into the reqbody
 * query parameter and pass the URL to sendRequestWithHeaders, which adds one Base64 "head" header
 * built from DataManager state and versionCode. A few methods instead put the method name and raw
 * JSON param on the Config.getGateWayUrl() address and go through sendRequest, which sends session
 * values as separate headers. Results reach callers only through their listeners, and
 * checkResultCode turns the server's result code into a toast.
 */
package com.wx.jyh.stone.network.http;

import android.net.Uri;
import android.net.Uri.Builder;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.MarkerR;
import com.wx.jyh.stone.model.OfferImgR;
import com.wx.xframework.base.BaseActivity;
import com.wx.xframework.base.ClientApplication;
import com.wx.xframework.bitmap.HelperFactory;
import com.wx.xframework.bitmap.Logger;
import com.wx.xframework.bitmap.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * Holds only static members and no per-call state. Every request reads DataManager at the moment
 * it is sent, so its headers reflect the session current at send time, not the one current when
 * the calling screen was built.
 */
public class ApiRequester {

    /**
     * Sent as the "vc" entry of the head header by sendRequestWithHeaders. Nothing in this class
     * assigns it, so until other code sets it every such request carries "0", the int default, as
     * its version.
     */
    public static int versionCode;

    /** 搜索结果一般的Page_Size */
    private static final int PAGE_SIZE = 10;

    /**
     * Shared by every method here for request URLs, request bodies and the offline notice. Most
     * builders log the JSON before it is Base64-encoded, so the debug output shows the readable
     * parameters.
     */
    static final Logger logger = HelperFactory.getLogger();

    /** 发送请求 */
    private static void sendRequest(String tag, boolean shouldCache, String url,
                                    Listener<String> responseListener, ErrorListener errorListener) {
        // Logged before the connectivity check, so attempts made while offline still appear in the
        // log even though nothing is sent.
        logger.debug("request url=" + url);

        // Headers for the older gateway path. Each value is its own HTTP header and every value is
        // text. The newer sendRequestWithHeaders packs its values into a single Base64 header
        // instead.
        Map<String, String> mHeaderParam = new HashMap<String, String>();
        mHeaderParam.put("os", "android");
        // The token is added only when DataManager has one. A session with no token therefore
        // sends no tk header at all, rather than an empty one.
        String token = DataManager.getInstance().getToken();
        if (token != null) {
            mHeaderParam.put("tk", token);
        }
        // Unlike tk and id, ver, up and pw are put on every call, with whatever DataManager
        // currently returns for phone and password.
        mHeaderParam.put("ver", "1");
        mHeaderParam.put("up", DataManager.getInstance().getPhone());
        mHeaderParam.put("pw", DataManager.getInstance().getPassword());
        // A user id of 0 is treated as "no user", so the id header is left out. Any other id is
        // sent as text; for example, 42 becomes the header value "42".
        if (DataManager.getInstance().getUserId() != 0) {
            mHeaderParam.put("id", DataManager.getInstance().getUserId() + "");
        }

        // The device's connectivity is checked before any request object is built. When there is
        // no network, nothing is queued and control goes straight to the else branch.
        if (NetworkUtils.isNetworkAvailable(ClientApplication
                .getInstance())) {
            // The caller's listeners are not given to Volley directly. Success passes through
            // FilteringResponseListener and failures through ErrorForwardingListener, so what the
            // caller finally sees depends on those wrappers.
            EncryptedJsonRequest jsObjRequest = new EncryptedJsonRequest(Request.Method.POST, url,
                    new FilteringResponseListener(responseListener), mHeaderParam,
                    new ErrorForwardingListener(errorListener));

            // set retry policy
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
            // set tag
            jsObjRequest.setTag(tag);
            // close cache
            jsObjRequest.setShouldCache(shouldCache);
            // add request to queue
            if (ClientApplication.getInstance().getVolleyQueue() != null) {
                // By this point the request has a 5000 ms first timeout, one retry and a
                // multiplier of 1.0. Volley's DefaultRetryPolicy adds timeout × multiplier before
                // a retry, so the retry waits 10000 ms and a silent server is reported after about
                // 15 s in total. If the application has no queue, the request is dropped and
                // neither listener is ever called.
                ClientApplication.getInstance().getVolleyQueue().add(jsObjRequest);
            }

        } else {
            // Offline branch. No request object exists here, so the tag passed in cannot be used
            // to cancel anything.
            logger.info("network error");
            // 表示网络未连接
            if (errorListener != null) {
                // Runs synchronously on the caller's thread, before this method returns, and
                // passes a null error. Error listeners must therefore accept null. If the caller
                // passed no error listener, an offline call ends with no callback at all.
                errorListener.onErrorResponse(null);
            }
        }
    }

    /**
     * Template for nearly every builder below. It puts the inputs into a param map, sets the
     * gateway method name, Base64-encodes the Gson JSON into reqbody and sends the result through
     * sendRequestWithHeaders with caching off. The phone number goes out exactly as given. This
     * code does no format check; the server reports a bad number as code 105, which
     * checkResultCode shows as a toast.
     */
    public static void sendSmsValidCode(String tag, String mUserPhone, Listener<String> responseListener,
                                        ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("phone", mUserPhone);

        // Response.RequestClass carries two things, the gateway method name and the param map.
        // Gson serializes it as the whole request body.
        Response.RequestClass request = new Response.RequestClass();
        request.method = "getSmsValidCode";
        request.param = param;

        // The address ends in "?" with an empty query. appendQueryParameter therefore makes
        // reqbody the first and only parameter and percent-encodes the Base64 characters '+', '/'
        // and '='.
        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String urlParam = new Gson().toJson(request);
        logger.debug("strBody=" + urlParam);
        // getBytes() uses the platform default charset, and Base64 turns every 3 bytes into 4
        // characters, rounding up. A 30-byte body becomes 40 characters; a 31-byte body becomes
        // 44, padded with "==".
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(urlParam.getBytes())));

        // Every builder in this class passes false here, so Volley never serves a gateway reply
        // from its cache.
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Puts all nine registration fields into param on every call, null ones included.
     * completeUserProfile, by contrast, adds a field only when it is non-null. The verification
     * code and password travel inside reqbody, not in headers.
     */
    public static void register(String tag, String mImagePath, String mProvinceName, String mCityName,
                                String mUserPhone, String mName,
                                String mPassword, String mIdentifyNumber, String sex, String compaName,
                                Listener<String> responseListener,
                                ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("phone", mUserPhone);
        param.put("userNickname", mName);
        param.put("userPhoto", mImagePath);
        param.put("userProvince", mProvinceName);
        param.put("userCity", mCityName);
        param.put("userPassword", mPassword);
        param.put("verificationCode", mIdentifyNumber);
        param.put("userSex", sex);
        param.put("userCoName", compaName);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "userRegisterNew";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Uri.Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Sends phone and password inside reqbody. At this point DataManager may hold no token and an
     * id of 0, in which case sendRequestWithHeaders leaves tk and id out of the head.
     */
    public static void loginByPhone(String tag, String phoneNum, String password,
                                    Listener<String> responseListener,
                                    ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("phone", phoneNum);
        param.put("userPassword", password);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "userLoginByPhone";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Uri.Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * The only parameter is the token from the WeChat sign-in. Session headers are added the same
     * way as for a phone login.
     */
    public static void loginByWeixin(String tag, String wxToken, Listener<String> responseListener,
                                     ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("userWeixinToken", wxToken);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "userLoginByWeixin";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Uri.Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * The phone number identifies the account, and both the old and the new password travel in the
     * same body. The server reports a failed change as code 113.
     */
    public static void changePassword(String tag, String mUserPhone, String mOldPassword,
                                      String mNewPassword, Listener<String> responseListener,
                                      ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("phone", mUserPhone);
        param.put("oldUserPassword", mOldPassword);
        param.put("newUserPassword", mNewPassword);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "userChangePassword";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Uri.Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Similar to changePassword, but a verification code takes the place of the old password.
     * Expired and wrong codes come back as 109 and 110.
     */
    public static void findPassword(String tag, String mUserPhone, String mIdentify, String mNewPassword,
                                    Listener<String> responseListener,
                                    ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("phone", mUserPhone);
        param.put("verificationCode", mIdentify);
        param.put("newUserPassword", mNewPassword);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "userFindPassword";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Uri.Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Needs two verification codes, one for each number. The mNewPassword argument is sent under
     * the userPassword key; it is not a new password field.
     */
    public static void changePhone(String tag, String mUserPhone, String mNewPhone, String mNewPassword,
                                   String mIdentifyCodeOld, String mIdentifyCodeNew,
                                   Listener<String> responseListener, ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("oldPhone", mUserPhone);
        param.put("newPhone", mNewPhone);
        param.put("userPassword", mNewPassword);
        param.put("oldVerificationCode", mIdentifyCodeOld);
        param.put("newVerificationCode", mIdentifyCodeNew);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "userChangePhone";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Uri.Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Gson writes the String[] as a JSON array, so {"a","b"} is sent as "friends":["a","b"]. This
     * call takes many ids under "friends", while addFriend sends one id under "friend_id".
     */
    public static void newFriend(String tag, String[] friendIds, Listener<String> responseListener,
                                 ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("friends", friendIds);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "userNewFriend";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Uri.Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Sends a single friend id as given. The server answers code 115 when that user is already a
     * friend.
     */
    public static void addFriend(String tag, String friendId, Listener<String> responseListener,
                                 ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("friend_id", friendId);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "userAddFriend";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Sends the friend id together with the id of the message being answered, so the server can
     * tie the rejection to that specific message.
     */
    public static void rejectFriend(String tag, String friendId, String messageId,
                                    Listener<String> responseListener,
                                    ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("friend_id", friendId);
        param.put("message_id", messageId);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "userRejectFriend";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * No parameters are added, but the map is still serialized, as {}, so the param field is
     * present in the body.
     */
    public static void getQiniuToken(String tag, Listener<String> responseListener,
                                     ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();

        Response.RequestClass request = new Response.RequestClass();
        request.method = "qiniuToken";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * The category id and page are ints, so the JSON carries numbers. Page size is always
     * PAGE_SIZE, 10, and the search text goes out unchanged, null included.
     */
    public static void searchSmallCategory(String tag, int bigCategoryId, String searchStr, int page,
                                           Listener<String> responseListener,
                                           ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("bigCategory", bigCategoryId);
        param.put("keywords", searchStr);
        param.put("page", page);
        param.put("pageSize", PAGE_SIZE);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "searchSmallCategory";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Builds the largest body in the class. Required fields are always put. Optional ones are put
     * only when they carry data, so the server sees an absent key rather than an empty value.
     * user_id comes from the id argument, not from DataManager.
     */
    public static void postOffer(String tag, int id, int firstCategory, String provinceName, String cityName,
                                 String smallCategory, int smallCategoryId, String text, ArrayList<MarkerR> markers,
                                 int colorIndex,
                                 ArrayList<OfferImgR> photos, ArrayList<Integer> lableIds,
                                 ArrayList<Integer> mentionsIds, Listener<String> responseListener,
                                 ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("user_id", id);
        param.put("big_category_id", firstCategory);
        param.put("province", provinceName);
        param.put("city", cityName);
        param.put("small_category_name", smallCategory);
        // -1 marks a category the user typed in. Such an offer gets new_category "new" and no
        // small_category_id, and only small_category_name identifies the category. Any other value
        // is sent as the existing category's id.
        if (-1 == smallCategoryId) {
            param.put("new_category", "new");
        } else {
            param.put("small_category_id", smallCategoryId);
        }
        param.put("offer_content", text);
        // Null and empty lists are skipped alike, here and for photos, labels and mentions below.
        // For example, an offer with no markers has no "markers" key at all instead of
        // "markers":[].
        if (null != markers && markers.size() > 0) {
            param.put("markers", markers);
        }
        // colorIndex is zero-based but offer_color is one-based. Index 0 goes out as 1 and index 4
        // as 5, while -1 leaves the key out.
        if (-1 != colorIndex) {
            // 判断一下是否为-1
            param.put("offer_color", colorIndex + 1);
        }
        if (null != photos && photos.size() > 0) {
            param.put("photos", photos);
        }
        if (null != lableIds && lableIds.size() > 0) {
            param.put("offer_label", lableIds);
        }
        if (null != mentionsIds && mentionsIds.size() > 0) {
            param.put("remind_friends", mentionsIds);
        }

        Response.RequestClass request = new Response.RequestClass();
        request.method = "postOffer";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Unlike postOffer, this method puts the label list without checking it, so an empty list goes
     * out as an empty array.
     */
    public static void updateOfferLabel(String tag, String offerId, ArrayList<Integer> lableIds,
                                        Listener<String> responseListener,
                                        ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("offer_id", offerId);
        param.put("offer_label", lableIds);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "updateOfferLabel";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Sends viewPermissionType 2. The flag picks the key, addFriends when true and delFriends when
     * false. Only one key is sent per call, so adding some friends and removing others takes two
     * calls.
     */
    public static void setSpecificViewPermission(String tag, boolean add, ArrayList<String> friendIds,
                                                 Listener<String> responseListener,
                                                 ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("viewPermissionType", 2);
        if (add) {
            param.put("addFriends", friendIds);
        } else {
            param.put("delFriends", friendIds);
        }

        Response.RequestClass request = new Response.RequestClass();
        request.method = "setViewPermission";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Same as setSpecificViewPermission except for viewPermissionType 1. The order of the puts has
     * no effect because param is a HashMap.
     */
    public static void setGeneralViewPermission(String tag, boolean add, ArrayList<String> friendIds,
                                                Listener<String> responseListener,
                                                ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        if (add) {
            param.put("addFriends", friendIds);
        } else {
            param.put("delFriends", friendIds);
        }
        param.put("viewPermissionType", 1);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "setViewPermission";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Passes the permission type through unchanged, so callers use the same 1 and 2 that the two
     * setters above send.
     */
    public static void getViewPermission(String tag, int permissionType,
                                         Listener<String> responseListener,
                                         ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("viewPermissionType", permissionType);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "getViewPermission";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Page and page size are always sent. Each filter is sent only when it holds a real choice.
     * The three int filters use 0 to mean unselected.
     */
    public static void viewOffer(String tag, int pageIndex, int selectTime, String selectLocation,
                                 int selectCategory,
                                 int selectColor, Listener<String> responseListener,
                                 ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("page", pageIndex);
        param.put("pageSize", PAGE_SIZE);
        // 如果都没选，或者选的是全部，就不传给服务器
        if (0 != selectTime) {
            param.put("select_time", selectTime);
        }
        // Location has no numeric sentinel, so three cases count as unselected: null or empty
        // text, and the two fixed label strings compared here. Any other text, such as a province
        // name, is sent unchanged.
        if (!TextUtils.isEmpty(selectLocation) && !"全部".equals(selectLocation) && !"地区".equals(selectLocation)) {
            param.put("select_location", selectLocation);
        }
        if (0 != selectCategory) {
            param.put("select_category", selectCategory);
        }
        if (0 != selectColor) {
            param.put("select_color", selectColor);
        }

        Response.RequestClass request = new Response.RequestClass();
        request.method = "viewOffer";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * offer_user_id is always sent. atWho is 0 when the comment replies to the offer itself; then
     * answer_user_id is left out. A nonzero atWho names the user being answered.
     */
    public static void discussOffer(String tag, String offerId, int toWho, int atWho, String replyContent,
                                    Listener<String> responseListener,
                                    ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("offer_id", offerId);
        param.put("offer_user_id", toWho);
        param.put("discuss_detail", replyContent);
        if (atWho != 0) {
            param.put("answer_user_id", atWho);
        }

        Response.RequestClass request = new Response.RequestClass();
        request.method = "discussOffer";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Uri.Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));

        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * The user id is read from DataManager at call time, not passed in, so it is 0 when nobody is
     * logged in. photos is put unconditionally.
     */
    public static void updateMarker(String tag, String offerId, ArrayList<OfferImgR> photos,
                                    Listener<String> responseListener,
                                    ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("offer_id", offerId);
        param.put("user_id", DataManager.getInstance().getUserId());
        param.put("photos", photos);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "updateMarker";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * The user id is an int here, so the JSON carries a number. interest_type carries the
     * love-or-collect choice as the caller's int.
     */
    public static void interestInOffer(String tag, String offerId, int myId, int loveOrCollect,
                                       Listener<String> responseListener,
                                       ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("interest_object_id", offerId);
        param.put("interest_user_id", myId);
        param.put("interest_type", loveOrCollect);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "interestOfferUser";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Calls the same gateway method as interestInOffer. The only difference is that the user id is
     * a String, so the JSON carries "42" instead of 42.
     */
    public static void interestInOfferWithUserId(String tag, String offerId, String userId, int loveOrCollect,
                                                 Listener<String> responseListener,
                                                 ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("interest_object_id", offerId);
        param.put("interest_user_id", userId);
        param.put("interest_type", loveOrCollect);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "interestOfferUser";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * The server-side method name is soldOffer. Only the offer id is sent.
     */
    public static void markOfferSold(String tag, String offerId, Listener<String> responseListener,
                                     ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("offer_id", offerId);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "soldOffer";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Pages through data belonging to one offer, with the page size fixed at PAGE_SIZE, 10.
     */
    public static void viewSingleOffer(String tag, String offerId, int pageIndex,
                                       Listener<String> responseListener,
                                       ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("offer_id", offerId);
        param.put("page", pageIndex);
        param.put("pageSize", PAGE_SIZE);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "viewSingleOffer";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * All four values are strings and are passed through without checks. The two type fields are
     * read by the server, not by this code.
     */
    public static void reportObject(String tag, String toReportUserId, String objectId, String objectType,
                                    String reportType,
                                    Listener<String> responseListener,
                                    ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("defendant_user_id", toReportUserId);
        param.put("report_obj_id", objectId);
        // 举报报价或者留言的类型
        param.put("report_obj_type", objectType);
        param.put("report_type", reportType);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "reportObject";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Undoes interestInOfferWithUserId. It takes the same String user id and sends the same three
     * keys to cancelInterestOfferUser.
     */
    public static void cancelInterestInOffer(String tag, String offerId, String myId, int loveOrCollect,
                                             Listener<String> responseListener,
                                             ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("interest_object_id", offerId);
        param.put("interest_user_id", myId);
        param.put("interest_type", loveOrCollect);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "cancelInterestOfferUser";

        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));

        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * The int-id counterpart, matching interestInOffer. The choice between this and
     * cancelInterestInOffer only changes whether interest_user_id is a JSON number or a JSON
     * string.
     */
    public static void cancelInterestInOfferByUserId(String tag, String offerId, int userId,
                                                     int loveOrCollect,
                                                     Listener<String> responseListener,
                                                     ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("interest_object_id", offerId);
        param.put("interest_user_id", userId);
        param.put("interest_type", loveOrCollect);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "cancelInterestOfferUser";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));

        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * interest_type is a String here, while the interest and cancel calls above send it as an int.
     * The value is passed through as given.
     */
    public static void viewInterest(String tag, String interestType, int page,
                                    Listener<String> responseListener,
                                    ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("interest_type", interestType);
        param.put("page", page);
        param.put("pageSize", PAGE_SIZE);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "viewInterest";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);

        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * The province is sent only when it is non-null and non-empty. Unlike viewOffer, there is no
     * check for label strings, so any text the caller passes reaches the server.
     */
    public static void viewSmallCategory(String tag, String smallCategoryId, String selectType, int page,
                                         String province,
                                         Listener<String> responseListener,
                                         ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("small_category_id", smallCategoryId);
        param.put("view_type", selectType);
        param.put("page", page);
        param.put("pageSize", PAGE_SIZE);
        if (province != null && province.length() > 0) {
            param.put("userProvince", province);
        }

        Response.RequestClass request = new Response.RequestClass();
        request.method = "viewSmallCategory";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));

        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * First of four home-page calls with identical parameters: view_user_id, page and a page size
     * of 10. The other three differ only in the gateway method name.
     */
    public static void viewUserHomePage(String tag, String userId, int pageIndex,
                                        Listener<String> responseListener,
                                        ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("view_user_id", userId);
        param.put("page", pageIndex);
        param.put("pageSize", PAGE_SIZE);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "viewUserHomePage";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Same parameters as viewUserHomePage; only the gateway method name differs.
     */
    public static void viewUserHomePageInterestUser(String tag, String userId, int pageIndex,
                                                    Listener<String> responseListener,
                                                    ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("view_user_id", userId);
        param.put("page", pageIndex);
        param.put("pageSize", PAGE_SIZE);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "viewUserHomePageInterestUser";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Same parameters as viewUserHomePage; only the gateway method name differs.
     */
    public static void viewUserHomePagePostSmallCategory(String tag, String userId, int pageIndex,
                                                         Listener<String> responseListener,
                                                         ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("view_user_id", userId);
        param.put("page", pageIndex);
        param.put("pageSize", PAGE_SIZE);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "viewUserHomePagePostSmallCategory";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Same parameters as viewUserHomePage; only the gateway method name differs.
     */
    public static void viewUserHomePageInterestSmallCategory(String tag, String userId,
                                                             int pageIndex,
                                                             Listener<String> responseListener,
                                                             ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("view_user_id", userId);
        param.put("page", pageIndex);
        param.put("pageSize", PAGE_SIZE);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "viewUserHomePageInterestSmallCategory";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * The home-page parameters plus small_category_id, which narrows the listing to one category
     * of the viewed user.
     */
    public static void viewUserPostOfferBySmallCategory(String tag, String userId, String selectId,
                                                        int pageIndex,
                                                        Listener<String> responseListener,
                                                        ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("view_user_id", userId);
        param.put("small_category_id", selectId);
        param.put("page", pageIndex);
        param.put("pageSize", PAGE_SIZE);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "viewUserPostOfferBySmallCategory";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));

        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Builds the request as a plain map with the keys method and param instead of
     * Response.RequestClass. The encoding and send path are otherwise the same as elsewhere.
     */
    public static void viewMyHomePage(String tag, String userId, int pageIndex, Listener<String> responseListener,
                                      ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("view_user_id", userId);
        param.put("page", pageIndex);
        param.put("pageSize", PAGE_SIZE);

        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("method", "viewMyHomePage");
        request.put("param", param);

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));

        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Standard paged call on the reqbody path. It has no filters, only page and the fixed page
     * size of 10.
     */
    public static void viewInterestMyList(String tag, int pageIndex,
                                          Listener<String> responseListener,
                                          ErrorListener errorListener) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("page", pageIndex);
        param.put("pageSize", PAGE_SIZE);

        Response.RequestClass requestClass = new Response.RequestClass();
        requestClass.method = "viewInterestMyList";
        requestClass.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(requestClass);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));

        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Uses the older path. The method name and param go on the Config.getGateWayUrl() address as
     * two separate query parameters, and param is raw JSON without Base64. For example, page 1
     * goes out as param={"page":1,"pageSize":10}, percent-encoded, and sendRequest adds the plain
     * headers.
     */
    public static void viewOfferOffMyList(String tag, int pageIndex,
                                          Listener<String> responseListener,
                                          ErrorListener errorListener) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("page", pageIndex);
        param.put("pageSize", PAGE_SIZE);
        Uri.Builder builder = Uri.parse(Config.getGateWayUrl()).buildUpon();
        builder.appendQueryParameter("method", "viewOfferOFFMyList");
        builder.appendQueryParameter("param", new Gson().toJson(param));

        sendRequest(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Older path, like viewOfferOffMyList. The four company fields are sent as given, and the
     * license photo is whatever URL string the caller supplies.
     */
    public static void companyAuth(String tag, String companyName, String legalPerson, String registNum,
                                   String photoUrl,
                                   Listener<String> responseListener,
                                   ErrorListener errorListener) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("corpName", companyName);
        param.put("corpLegalPerson", legalPerson);
        param.put("corpRegistNum", registNum);
        param.put("corpLicensePhoto", photoUrl);

        Uri.Builder builder = Uri.parse(Config.getGateWayUrl()).buildUpon();
        builder.appendQueryParameter("method", "companyAuth");
        builder.appendQueryParameter("param", new Gson().toJson(param));
        sendRequest(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Older path, sending the card name and photo URL as given.
     */
    public static void businessCardAuth(String tag, String name, String photoUrl,
                                        Listener<String> responseListener,
                                        ErrorListener errorListener) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("userBusinessCardName", name);
        param.put("userBusinessCardPhoto", photoUrl);

        Uri.Builder builder = Uri.parse(Config.getGateWayUrl()).buildUpon();
        builder.appendQueryParameter("method", "businessCardAuth");
        builder.appendQueryParameter("param", new Gson().toJson(param));
        sendRequest(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Older path with no parameters. param still goes out as the JSON text {}.
     */
    public static void bigCategoryList(String tag, Listener<String> responseListener,
                                       ErrorListener errorListener) {
        HashMap<String, Object> param = new HashMap<String, Object>();

        Uri.Builder builder = Uri.parse(Config.getGateWayUrl()).buildUpon();
        builder.appendQueryParameter("method", "bigCategoryList");
        builder.appendQueryParameter("param", new Gson().toJson(param));
        sendRequest(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Paging is added only for the "message" view type. Any other type, or null, sends view_type
     * alone and the server decides how much to return.
     */
    public static void messageList(String tag, String type, int page,
                                   Listener<String> responseListener,
                                   ErrorListener errorListener) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("view_type", type);
        if ("message".equals(type)) {
            param.put("page", page);
            param.put("pageSize", PAGE_SIZE);
        }

        Response.RequestClass request = new Response.RequestClass();
        request.method = "messageList";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Older path. The object id is sent under the message_id key, together with its type.
     */
    public static void deleteMessage(String tag, String objectId, String messageType,
                                     Listener<String> responseListener,
                                     ErrorListener errorListener) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("message_id", objectId);
        param.put("message_type", messageType);

        Uri.Builder builder = Uri.parse(Config.getGateWayUrl()).buildUpon();
        builder.appendQueryParameter("method", "deleteMessage");
        builder.appendQueryParameter("param", new Gson().toJson(param));

        sendRequest(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Pages through the comments on one offer, ten per page.
     */
    public static void discussList(String tag, String offerId, int page,
                                   Listener<String> responseListener,
                                   ErrorListener errorListener) {

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("offer_id", offerId);
        param.put("page", page);
        param.put("pageSize", PAGE_SIZE);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "discussList";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Every value is sent as given. The category id is already a String, so it goes out as a JSON
     * string. Page size is 10.
     */
    public static void indexSearch(String tag, String searchStr, String type, String bigCategoryId,
                                   int page, Listener<String> responseListener,
                                   ErrorListener errorListener) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("search_content", searchStr);
        param.put("search_type", type);
        param.put("big_category_id", bigCategoryId);
        param.put("page", page);
        param.put("pageSize", PAGE_SIZE);

        Response.RequestClass requestClass = new Response.RequestClass();
        requestClass.method = "indexSearch";
        requestClass.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(requestClass);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));

        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * The version the server sees comes from the vc entry that sendRequestWithHeaders takes from
     * the static versionCode field.
     */
    public static void versionCheck(String tag, int currentVersionCode,
                                    Listener<String> responseListener,
                                    ErrorListener errorListener) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("1", "1");

        Response.RequestClass request = new Response.RequestClass();
        request.method = "versionCheck";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Uri.Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Same body shape as versionCheck; only the gateway method name differs. The call that carries
     * user-written text is postFeedback.
     */
    public static void feedBack(String tag, int currentVersionCode,
                                Listener<String> responseListener,
                                ErrorListener errorListener) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("1", "1");

        Response.RequestClass request = new Response.RequestClass();
        request.method = "feedBack";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Uri.Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Sends the feedback text unchanged, null or empty included. There is no length check here.
     */
    public static void postFeedback(String tag, String feedback,
                                    Listener<String> responseListener,
                                    ErrorListener errorListener) {
        // 意见反馈
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("feedbackContent", feedback);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "postFeedback";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Uri.Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Null fields are left out of param. A field set to an empty string is still sent, so a name
     * of "" goes out as userNickname "" while a null name leaves the nickname key absent.
     */
    public static void completeUserProfile(String tag, String imgUrl, String name, String sex,
                                           String compaName,
                                           String companyDesc, String provinceChoosed, String cityChoosed,
                                           String distictChoosed,
                                           Listener<String> responseListener,
                                           ErrorListener errorListener) {
        // 完善用户信息接口
        HashMap<String, Object> param = new HashMap<String, Object>();
        if (imgUrl != null) {
            param.put("userPhoto", imgUrl);
        }
        if (name != null) {
            param.put("userNickname", name);
        }
        if (sex != null) {
            param.put("userSex", sex);
        }
        if (compaName != null) {
            param.put("userCoName", compaName);
        }
        if (companyDesc != null) {
            param.put("corpDetail", companyDesc);
        }
        if (provinceChoosed != null) {
            param.put("userProvince", provinceChoosed);
        }
        if (cityChoosed != null) {
            param.put("userCity", cityChoosed);
        }
        if (distictChoosed != null) {
            param.put("userArea", distictChoosed);
        }

        Response.RequestClass request = new Response.RequestClass();
        request.method = "userComplete";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Uri.Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Uses a page size of 15 rather than PAGE_SIZE. The category id is forced into a string by
     * concatenation, so category 5 is sent as "5". mixedSearchByType calls the same gateway method
     * without a category, with a page size of 10.
     */
    public static void mixedSearch(String tag, String bigCategoryId, String searchContent, String searchType,
                                   int currentPage,
                                   Listener<String> responseListener,
                                   ErrorListener errorListener) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("search_content", searchContent);
        param.put("big_category_id", "" + bigCategoryId);
        param.put("search_type", searchType);
        param.put("page", currentPage);
        param.put("pageSize", 15);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "mixedSearch";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Uri.Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Every number is converted to text before it is put, so page 2 goes out as "2". The page size
     * comes from the caller rather than PAGE_SIZE.
     */
    public static void viewMoreSmallCategory(String tag, int bigCategoryId, String searchPreviewString,
                                             int page,
                                             int pageSize, Listener<String> responseListener,
                                             ErrorListener errorListener) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("search_content", searchPreviewString);
        param.put("big_category_id", "" + bigCategoryId);
        param.put("page", "" + page);
        param.put("pageSize", "" + pageSize);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "viewMoreSmallCategory";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Uri.Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));

        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Same gateway method as mixedSearch, but with no big_category_id and a page size of 10.
     */
    public static void mixedSearchByType(String tag, String searchStr, String searchType,
                                         int page,
                                         Listener<String> responseListener,
                                         ErrorListener errorListener) {
        // add param
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("search_content", searchStr);
        param.put("search_type", searchType);
        param.put("page", page);
        param.put("pageSize", PAGE_SIZE);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "mixedSearch";
        request.param = param;

        String urlStr = "http://gateway.example/store/console/dispatch/gateway.do?";
        Builder builder = Uri.parse(urlStr).buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * The category and market are optional. TextUtils.isEmpty treats null and "" the same, and
     * either one omits the key.
     */
    public static void getRecommendCorporationList(String tag, String recommendType,
                                                   String recommendCategoryId,
                                                   String recommendMarket, int page,
                                                   Listener<String> responseListener,
                                                   ErrorListener errorListener) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("recommendType", recommendType);
        if (!TextUtils.isEmpty(recommendCategoryId)) {
            param.put("recommendCategoryId", recommendCategoryId);
        }
        if (!TextUtils.isEmpty(recommendMarket)) {
            param.put("recommendMarket", recommendMarket);
        }
        param.put("page", page);
        // PAGE_SIZE + 6 gives 16 items per page for this list.
        param.put("pageSize", PAGE_SIZE + 6);
        Response.RequestClass request = new Response.RequestClass();
        request.method = "getRecommendCorporationList";
        request.param = param;
        Uri.Builder builder = Uri.parse("http://gateway.example/store/console/dispatch/gateway.do?").buildUpon();
        String reqbody = new Gson().toJson(request);
        logger.debug("strBody=" + reqbody);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Note the key spelling smallCategoryID. The category filter is left out when the id is null
     * or empty.
     */
    public static void getCorporationOfferList(String tag, int corporationHomeId, String categoryId,
                                               int page, Listener<String> responseListener,
                                               ErrorListener errorListener) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("corporationHomeId", corporationHomeId);
        if (!TextUtils.isEmpty(categoryId)) {
            param.put("smallCategoryID", categoryId);
        }
        param.put("page", page);
        param.put("pageSize", PAGE_SIZE);
        Response.RequestClass request = new Response.RequestClass();
        request.method = "getCorporationOfferList";
        request.param = param;
        final Uri.Builder builder = Uri.parse("http://gateway.example/store/console/dispatch/gateway.do?").buildUpon();
        String reqbody = new Gson().toJson(request);
        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * page is sent as text and pageSize as a number, so page 3 with size 20 goes out as
     * "page":"3","pageSize":20.
     */
    public static void offerInterestUserList(String tag, int page, int pageSize, String objectId,
                                             String interestType,
                                             Listener<String> responseListener,
                                             ErrorListener errorListener) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("page", "" + page);
        param.put("pageSize", pageSize);
        param.put("object_id", objectId);
        param.put("interest_type", interestType);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "offerInterestUserList";
        request.param = param;

        Uri.Builder builder = Uri.parse("http://gateway.example/store/console/dispatch/gateway.do?").buildUpon();
        String reqbody = new Gson().toJson(request);

        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * Same mix of types as offerInterestUserList: page as text, pageSize as the caller's int.
     */
    public static void recommendFriends(String tag, int page, int pageSize,
                                        Listener<String> responseListener,
                                        ErrorListener errorListener) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("page", "" + page);
        param.put("pageSize", pageSize);

        Response.RequestClass request = new Response.RequestClass();
        request.method = "recommendFriends";
        request.param = param;

        Uri.Builder builder = Uri.parse("http://gateway.example/store/console/dispatch/gateway.do?").buildUpon();
        String reqbody = new Gson().toJson(request);

        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /**
     * @param bigCategoryId 大类
     * @param color         颜色 小类
     * @param venation      纹理 小类
     */
    public static void getStoneRepertoryList(String tag, int page, int bigCategoryId, int color, int venation,
                                             Listener<String> responseListener,
                                             ErrorListener errorListener) {
        // Asks for PAGE_SIZE + PAGE_SIZE, 20 items per page. Each filter is sent only when
        // positive, so 0 or a negative value means no filter on that field.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("page", page);
        param.put("pageSize", PAGE_SIZE + PAGE_SIZE);
        if (bigCategoryId > 0)
            param.put("bigCategoryId", bigCategoryId);

        if (color > 0)
            param.put("smallCategoryColorId", color);
        if (venation > 0)
            param.put("smallCategoryVenationId", venation);

        // The param map is logged at info level before it is wrapped and encoded, so this line
        // shows the filters that were actually sent.
        logger.info("param=" + new Gson().toJson(param));

        Response.RequestClass request = new Response.RequestClass();
        request.method = "getStoneRepertoryList";
        request.param = param;

        Uri.Builder builder = Uri.parse("http://gateway.example/store/console/dispatch/gateway.do?").buildUpon();
        String reqbody = new Gson().toJson(request);

        builder.appendQueryParameter("reqbody", new String(Base64.encodeBase64(reqbody.getBytes())));
        sendRequestWithHeaders(tag, false, builder.toString(), responseListener, errorListener);
    }

    /** 发送请求，请求头参数转为JSON并经Base64编码后放入head */
    private static void sendRequestWithHeaders(String tag, boolean shouldCache, String url,
                                               Listener<String> responseListener, ErrorListener errorListener) {
        // Logs the final URL. The body inside it is already Base64, so the readable JSON appears
        // only in the builders' own debug lines.
        logger.debug("request url=" + url);

        // Collects the session values that end up in the single "head" header. Values keep their
        // Java types, so Gson writes the strings as JSON strings and the id as a number.
        Map<String, Object> mHeaderParam = new HashMap<String, Object>();
        mHeaderParam.put("os", "android");
        // Converted to text by concatenation, so a versionCode of 12 goes out as "12".
        mHeaderParam.put("vc", "" + versionCode);
        String token = DataManager.getInstance().getToken();
        if (token != null) {
            mHeaderParam.put("tk", token);
        }
        // The id is read once into a local and kept as an int, so a logged-in user's id appears in
        // the head JSON as a number, for example "id":42. An id of 0 is left out.
        int id = DataManager.getInstance().getUserId();
        if (id != 0) {
            mHeaderParam.put("id", id);
        }

        mHeaderParam.put("ver", "1");

        // The whole head is encoded at this point. Any value meant for the server must be in
        // mHeaderParam before this line, because the string stored under "head" is fixed here.
        Map<String, String> mHeader = new HashMap<String, String>();
        mHeader.put("head", new String(Base64.encodeBase64(new Gson().toJson(mHeaderParam).getBytes()))
                .replaceAll("\"", ""));
        if (DataManager.getInstance().getUserId() != 0) {
            mHeaderParam.put("id", DataManager.getInstance().getUserId() + "");
        }

        // Same connectivity gate as sendRequest. When offline, nothing is queued.
        if (NetworkUtils.isNetworkAvailable(ClientApplication
                .getInstance())) {
            // Apart from the header map, this is built exactly as in sendRequest. The only header
            // sent is "head", plus whatever EncryptedJsonRequest adds itself.
            EncryptedJsonRequest jsObjRequest = new EncryptedJsonRequest(Request.Method.POST, url,
                    new FilteringResponseListener(responseListener), mHeader,
                    new ErrorForwardingListener(errorListener));

            // set retry policy
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
            // set tag
            jsObjRequest.setTag(tag);
            // close cache
            jsObjRequest.setShouldCache(shouldCache);
            // add request to queue
            if (ClientApplication.getInstance().getVolleyQueue() != null) {
                // With the same retry policy as sendRequest, one retry with the timeout growing
                // from 5000 ms to 10000 ms. A missing queue drops the request silently.
                ClientApplication.getInstance().getVolleyQueue().add(jsObjRequest);
            }

        } else {
            logger.info("network error");
            // 表示网络未连接
            if (errorListener != null) {
                // As in sendRequest, the callback fires immediately with a null error.
                errorListener.onErrorResponse(null);
            }
        }
    }

    /**
     * 服务器返回错误代码说明：
     * 100 普通成功
     * 101 参数为空
     * 102 参数格式错误
     * 103 请求非法
     * 104 接口不存在
     * 105 手机号格式不正确
     * 106 账号、密码不正确
     * 107 账号已注册
     * 108 获取验证码失败
     * 109 验证码失效
     * 110 验证码错误
     * 111 七牛云Token获取失败
     * 112 微信号未绑定
     * 113 密码修改失败
     * 114 手机号修改失败
     * 115 已添加过对方为好友
     * 116 用户不存在
     * 117 当日发布量达到上限
     * 118 小分类不存在
     * 119 评论失败
     * 120 没有权限
     * 121 修改信息失败
     * 122 已关注过
     */
    public static boolean checkResultCode(String errorCode, BaseActivity activity) {
        // Returns true only for "100". A null code fails the equals checks and returns false with
        // no toast. Codes outside 101–122 also return false without a toast. activity is used only
        // in the toast branches, so a null activity is tolerated only for "100" and for unknown
        // codes.
        if ("100".equals(errorCode)) { // 普通成功
            return true;
        } else if ("101".equals(errorCode)) { // 参数为空
            activity.showToast("参数为空");
        } else if ("102".equals(errorCode)) { // 参数格式错误
            activity.showToast("参数格式错误");
        } else if ("103".equals(errorCode)) { // 请求非法
            activity.showToast("请求非法");
        } else if ("104".equals(errorCode)) { // 接口不存在
            activity.showToast("接口不存在");
        } else if ("105".equals(errorCode)) { // 手机号格式不正确
            activity.showToast("手机号格式不正确");
        } else if ("106".equals(errorCode)) { // 账号、密码不正确
            activity.showToast("账号、密码不正确");
        } else if ("107".equals(errorCode)) { // 账号已注册
            activity.showToast("账号已注册");
        } else if ("108".equals(errorCode)) { // 获取验证码失败
            activity.showToast("获取验证码失败");
        } else if ("109".equals(errorCode)) { // 验证码失效
            activity.showToast("验证码失效");
        } else if ("110".equals(errorCode)) { // 验证码错误
            activity.showToast("验证码错误");
        } else if ("111".equals(errorCode)) { // 七牛云Token获取失败
            activity.showToast("七牛云Token获取失败");
        } else if ("112".equals(errorCode)) { // 微信号未绑定
            activity.showToast("微信号未绑定");
        } else if ("113".equals(errorCode)) { // 密码修改失败
            activity.showToast("密码修改失败");
        } else if ("114".equals(errorCode)) { // 手机号修改失败
            activity.showToast("手机号修改失败");
        } else if ("115".equals(errorCode)) { // 已添加过对方为好友
            activity.showToast("已添加过对方为好友");
        } else if ("116".equals(errorCode)) { // 用户不存在
            activity.showToast("用户不存在");
        } else if ("117".equals(errorCode)) { // 当日发布量达到上限
            activity.showToast("当日发布量达到上限");
        } else if ("118".equals(errorCode)) { // 小分类不存在
            activity.showToast("小分类不存在");
        } else if ("119".equals(errorCode)) { // 评论失败
            activity.showToast("评论失败");
        } else if ("120".equals(errorCode)) { // 没有权限
            activity.showToast("没有权限");
        } else if ("121".equals(errorCode)) { // 修改信息失败
            activity.showToast("修改信息失败");
        } else if ("122".equals(errorCode)) { // 已关注过
            activity.showToast("已关注过");
        }
        // Every non-success code ends here. The return value cannot tell a code that showed a
        // toast from an unknown one.
        return false;
    }

}
