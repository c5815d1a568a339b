package com.wx.jyh.stone.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;
import com.easemob.util.HanziToPinyin;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.download.DownloadInfo;
import com.wx.jyh.stone.download.DownloadManager;
import com.wx.jyh.stone.download.DownloadManagerProvider;
import com.wx.jyh.stone.fragment.AttentionFragment;
import com.wx.jyh.stone.fragment.HomepageFragment;
import com.wx.jyh.stone.fragment.PersonalFragment;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.util.CryptoUtils;
import com.wx.jyh.stone.wxapi.CrashHandler;
import com.wx.xframework.base.BaseActivity;
import com.wx.xframework.base.ClientApplication;
import com.wx.xframework.bitmap.PrefsUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;

public class MainActivity extends BaseActivity implements EMEventListener {
  public static final int REQUEST_CODE = 17;
  public static final String ACTION_SHOW_HOME = "action_show_home";
  public static final String EXTRA_SELECT_INDEX = "extra_select_index";
  public static final String PREF_KEY_LOADING_PIC = "pref_key_loading_pic";

  @ViewInject(R.id.tv_homepage)
  private TextView homepageTab;
  @ViewInject(R.id.tv_attention)
  private TextView attentionTab;
  @ViewInject(R.id.tv_message)
  private TextView messageTab;
  @ViewInject(R.id.tv_personal)
  private TextView personalTab;

  // 账号在别处登录
  public boolean isConflict = false;
  // 账号被移除
  private boolean isAccountRemoved = false;

  private ConnectionHandler connectionListener = null;
  private GroupsRefresher groupChangeListener = null;

  private UserDao userDao;
  private InviteMessgeDao inviteDao;
  private AlertDialog.Builder conflictDialogBuilder;
  private AlertDialog.Builder accountRemovedDialogBuilder;
  private boolean conflictHandled;
  private boolean accountRemovedHandled;
  private BroadcastReceiver broadcastReceiver;

  private long lastBackPressTime;

  public static boolean isForeground = false;

  // 下载管理
  DownloadManager downloadManager;

  int requestCode = 1;
  Response.ErrorListener errorListener = new MainErrorListener(this);
  Response.Listener<String> responseListener = new MainVersionListener(this);

  private BroadcastReceiver homeReceiver = new MainActionReceiver(this);

  @Override
  protected int getFragmentContainerId() {
    return R.id.fl_container;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    downloadManager = DownloadManagerProvider.getDownloadManager(ClientApplication.getInstance().getApplicationContext());
    setContentView(R.layout.activity_main);
    ViewUtils.inject(this);

    boolean fromMsg = getIntent().getBooleanExtra("fromMsg", false);
    if (fromMsg) {
      log.info("onCreate 跳转到消息界面");
      new Handler().postDelayed(new MainPushRunnable(this), 4000);
    }

    MobclickAgent.updateOnlineConfig(this);
    new CrashHandler(getApplicationContext()).init();

    if (getIntent().getBooleanExtra("conflict", false) && !conflictHandled) {
      handleConflict();
    } else if (getIntent().getBooleanExtra("account_removed", false) && !accountRemovedHandled) {
      handleAccountRemoved();
    }

    inviteDao = new InviteMessgeDao(this);
    userDao = new UserDao(this);
    registerListeners();

    try {
      PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
      ApiRequester.versionCode = info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    ApiRequester.versionCheck(TAG, requestCode, responseListener, errorListener);

    registerReceiver(homeReceiver, new IntentFilter(ACTION_SHOW_HOME));
    clickHomepage(null);
  }

  private void registerListeners() {
    // setContactListener监听联系人的变化等
    EMContactManager.getInstance().setContactListener(new ContactHandler());
    // 注册一个连接监听
    connectionListener = new ConnectionHandler();
    EMChatManager.getInstance().addConnectionListener(connectionListener);
    // 注册群聊相关的listener
    groupChangeListener = new GroupsRefresher();
    EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
  }

  private void initView() {}

  @Override
  public void onEvent(EMNotifierEvent event) {
    switch (event.getEvent()) {
      case EventNewMessage: // 普通消息
      {
        EMMessage message = (EMMessage) event.getData();
  
        // 提示新消息
        HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
        refreshUi();
        break;
      }

      case EventOfflineMessage:
      {
        refreshUi();
        break;
      }

      case EventConversationListChanged:
      {
        refreshUi();
        break;
      }

      default:
        break;
    }
  }

  private void refreshUi() {
    runOnUiThread(new MainUnreadBadgeRunnable(this));
  }

  /**
   * 连接状态监听
   */
  public class ConnectionHandler implements EMConnectionListener {
    final MainActivity activity = MainActivity.this;
    @Override
    public void onConnected() {
      boolean groupSynced = HXSDKHelper.getInstance().isGroupsSyncedWithServer();
      boolean contactSynced = HXSDKHelper.getInstance().isContactsSyncedWithServer();
      log.debug("groupSynced=" + groupSynced);
      log.debug("contactSynced=" + contactSynced);
      // in case group and contact were already synced, we supposed to
      // notify sdk we are ready to receive the events
      if (groupSynced && contactSynced){
        new MainConnectThread(this).start();
      } else {
        if (!groupSynced) {
          fetchGroups();
        }
        if (!contactSynced) {
          fetchContacts();
        }
        if (!HXSDKHelper.getInstance().isBlackListSyncedWithServer()) {
          fetchBlackList();
        }
      }

      runOnUiThread(new MainEmptyRunnable(this));
    }

    @Override
    public void onDisconnected(final int errorCode) {
      runOnUiThread(new StateChangeRunnable(this, errorCode));
    }
  }

  /**
   * 当前账号在其他设备登录
   */
  final void handleConflict() {
    conflictHandled = true;
    DemoApplication.getInstance().logout(null);
    if (!isFinishing()) {
      showToast(getString(R.string.connect_conflict));
    }
  }

  /**
   * 账号被移除
   */
  final void handleAccountRemoved() {
    accountRemovedHandled = true;
    DemoApplication.getInstance().logout(null);
    if (!isFinishing()) {
      showToast(getString(R.string.em_user_remove));
    }
  }

  @Override
  protected void onPause() {
    isForeground = false;
    super.onPause();
  }

  void downloadLoadingPic(String picUrl) {
    try {
      String savePath = Config.downloadDir + "/loading" + System.currentTimeMillis() + ".jpg";
      DownloadInfo downloadInfo = downloadManager.getDownloadInfo(picUrl);
      if (downloadInfo != null && downloadInfo.getProgress() == downloadInfo.getFileLength() &&
          downloadInfo.getFileLength() > 0 && new File(downloadInfo.getFileSavePath()).exists()) {
        log.info("已下载");
      } else {
        // 如果准备下载同名文件 先删除旧的文件
        File tmpFile = new File(savePath);
        if (tmpFile.exists()) {
          tmpFile.delete();
        }
        downloadManager.startDownload(picUrl, "loading_pic", savePath, true, false,
            new PicDownloadCallback(savePath));
      }

    } catch (DbException e1) {
      e1.printStackTrace();
    }
  }

  private class PicDownloadCallback extends RequestCallBack<File> {
    private String savePath;

    public PicDownloadCallback(String savePath) {
      this.savePath = savePath;
    }

    @Override
    public void onStart() {
      log.debug("onStart");
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
      log.info("onLoading total=" + total + " current=" + current);
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
      log.info("下载完成");
      PrefsUtil.putString(MainActivity.this, PREF_KEY_LOADING_PIC, savePath);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
      log.debug("onFailure");
    }

    @Override
    public void onCancelled() {
      log.debug("onCancelled");
    }
  }


  @OnClick(R.id.ll_homepage)
  public void clickHomepage(View view) {
    selectTab(0);
    switchContent(HomepageFragment.class);
  }

  @OnClick(R.id.ll_attention)
  public void clickAttention(View view) {
    if (DataManager.getInstance().isLoggedIn()) {
      selectTab(1);
      switchContent(AttentionFragment.class);
    } else {
      Intent intent = new Intent(view.getContext(), LoginActivity.class);
      view.getContext().startActivity(intent);
    }
  }

  @OnClick(R.id.ll_deploy)
  public void clickDeploy(View view) {
    if (DataManager.getInstance().isLoggedIn()) {
      Intent intent = new Intent(this, DeployActivity.class);
      startActivity(intent);
    } else {
      Intent intent = new Intent(view.getContext(), LoginActivity.class);
      view.getContext().startActivity(intent);
    }
  }

  @OnClick(R.id.ll_message)
  public void clickMessage(View view) {
    if (DataManager.getInstance().isLoggedIn()) {
      selectTab(3);
      switchContent(ChatAllHistoryFragment.class);
    } else {
      Intent intent = new Intent(view.getContext(), LoginActivity.class);
      view.getContext().startActivity(intent);
    }
  }

  @OnClick(R.id.ll_personal)
  public void clickPersonal(View view) {
    if (DataManager.getInstance().isLoggedIn()) {
      selectTab(4);
      switchContent(PersonalFragment.class);
    } else {
      Intent intent = new Intent(view.getContext(), LoginActivity.class);
      view.getContext().startActivity(intent);
    }
  }

  public void selectTab(int index) {
    switch (index) {
      case 0:
        homepageTab.setBackgroundResource(R.mipmap.nav01_selected);
        attentionTab.setBackgroundResource(R.drawable.btn_nav_attention);
        messageTab.setBackgroundResource(R.drawable.btn_nav_message);
        personalTab.setBackgroundResource(R.drawable.btn_nav_personal);
        break;
  
      case 1:
        homepageTab.setBackgroundResource(R.drawable.btn_nav_homepage);
        attentionTab.setBackgroundResource(R.mipmap.nav02_selected);
        messageTab.setBackgroundResource(R.drawable.btn_nav_message);
        personalTab.setBackgroundResource(R.drawable.btn_nav_personal);
        break;
  
      case 2:
        homepageTab.setBackgroundResource(R.drawable.btn_nav_homepage);
        attentionTab.setBackgroundResource(R.drawable.btn_nav_attention);
        messageTab.setBackgroundResource(R.drawable.btn_nav_message);
        personalTab.setBackgroundResource(R.drawable.btn_nav_personal);
        break;
  
      case 3:
        homepageTab.setBackgroundResource(R.drawable.btn_nav_homepage);
        attentionTab.setBackgroundResource(R.drawable.btn_nav_attention);
        messageTab.setBackgroundResource(R.mipmap.nav04_selected);
        personalTab.setBackgroundResource(R.drawable.btn_nav_personal);
        break;
  
      case 4:
        homepageTab.setBackgroundResource(R.drawable.btn_nav_homepage);
        attentionTab.setBackgroundResource(R.drawable.btn_nav_attention);
        messageTab.setBackgroundResource(R.drawable.btn_nav_message);
        personalTab.setBackgroundResource(R.mipmap.nav05_selected);
        break;
  
      default:
        log.info("error item index " + index);
        break;
    }
  }

  /**
   * 保存提示新消息
   */
  private void onInviteReceived(InviteMessage msg) {
    saveInvite(msg);
    HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(null);
    refreshConversations();
  }

  private void saveInvite(InviteMessage msg) {
    inviteDao.saveMessage(msg);
    // 未读数为0时设为1
    User user = DemoApplication.getInstance().getContactList()
        .get("item_new_friends");
    if (user.getUnreadMsgCount() == 0) {
      user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
    }
  }

  public void refreshConversations() {
    runOnUiThread(new MainNewFriendsCountRunnable(this));
  }

  User buildUser(String username) {
    User user = new User();
    user.setUsername(username);
    String headerName = null;
    if (!TextUtils.isEmpty(user.getNick())) {
      headerName = user.getNick();
    } else {
      headerName = user.getUsername();
    }
    if (username.equals("item_new_friends")) {
      user.setHeader("");
    } else if (Character.isDigit(headerName.charAt(0))) {
      user.setHeader("#");
    } else {
      user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1))
          .get(0).target.substring(0, 1).toUpperCase());
      char header = user.getHeader().toLowerCase().charAt(0);
      if (header < 'a' || header > 'z') {
        user.setHeader("#");
      }
    }
    return user;
  }

  @Override
  protected void onResume() {
    isForeground = true;
    super.onResume();
    log.info("onResume");

    DemoApplication.getInstance().loginOrRegister("" + DataManager.getInstance().getUserId(), "YOUR_HX_PASSWORD");
    if (!isConflict && !isAccountRemoved) {
      refreshUnreadBadge();
      refreshConversations();
      EMChatManager.getInstance().activityResumed();
    }

    ((DemoHXSDKHelper)DemoHXSDKHelper.getInstance()).pushActivity(this);

    // 注册消息事件监听
    EMChatManager.getInstance().registerEventListener(this,
        new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
            EMNotifierEvent.Event.EventOfflineMessage,
            EMNotifierEvent.Event.EventConversationListChanged });
  }

  @Override
  protected void onStop() {
    super.onStop();
    // 注销消息事件监听
    EMChatManager.getInstance().unregisterEventListener(this);
    ((DemoHXSDKHelper)DemoHXSDKHelper.getInstance()).popActivity(this);
  }

  public boolean isAccountRemovedFlag() {
    return isAccountRemoved;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putBoolean("isConflict", isConflict);
    outState.putBoolean("account_removed", isAccountRemoved);
    super.onSaveInstanceState(outState);
  }

  /**
   * 刷新未读消息数
   */
  public void refreshUnreadBadge() {
    int count = getUnreadMessageCount();
    if (count > 0) {
      unreadMsgNumber.setText(String.valueOf(count));
      unreadMsgNumber.setVisibility(View.VISIBLE);
    } else {
      unreadMsgNumber.setVisibility(View.INVISIBLE);
    }
    if (currFragment != null && currFragment instanceof ChatAllHistoryFragment) {
      ((ChatAllHistoryFragment)currFragment).refresh();
    }
  }

  @ViewInject(R.id.unread_msg_number)
  private TextView unreadMsgNumber;

  /**
   * 获取未读申请与通知消息
   */
  public int getNewFriendsUnreadCount() {
    int count = 0;
    Map<String, User> users = DemoApplication.getInstance().getContactList();
    // 获取"申请与通知"这个人的数据对象
    if (users != null && DemoApplication.getInstance().getContactList().get("item_new_friends") != null) {
      User newFriends = DemoApplication.getInstance().getContactList().get("item_new_friends");
      count = newFriends.getUnreadMsgCount();
    }
    return count;
  }
  
  /**
   * 获取未读消息数
   */
  public int getUnreadMessageCount() {
    // 未读消息的数量
    int unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
    int chatroomUnreadMsgCount = 0;
    for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
      if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
        chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
    }
    return unreadMsgCountTotal - chatroomUnreadMsgCount;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent.getBooleanExtra("conflict", false) && !conflictHandled) {
      handleConflict();
    } else if (intent.getBooleanExtra("account_removed", false) && !accountRemovedHandled) {
      handleAccountRemoved();
    }

    boolean fromMsg = intent.getBooleanExtra("fromMsg", false);
    if (fromMsg) {
      log.info(" 跳转到消息界面");
      startActivity(new Intent(this, PushMsgActivity.class));
    }
  }

  @Override
  public void onBackPressed() {
    if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
      this.moveTaskToBack(true);
      ClientApplication.getInstance().exitApp();
    }
    showToast("再按一次退出程序");
    lastBackPressTime = System.currentTimeMillis();
  }

  @Override
  protected void onDestroy() {
    if (conflictDialogBuilder != null) {
      conflictDialogBuilder.create().dismiss();
      conflictDialogBuilder = null;
    }

    if (connectionListener != null) {
      EMChatManager.getInstance().removeConnectionListener(connectionListener);
    }
    if (groupChangeListener != null) {
      EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
    }

    unregisterReceiver(homeReceiver);
    super.onDestroy();
  }

  private void runCipherTest() {
    try {
      String secretString = "HSc+ocxgQd/v/jK6KAYK2EFH78dw4lMZvrzfBvTf==" +
          "8wiqv+vBPKswSQ/QQJtEwfP/Pd3FwhP0upgjwToX7Bgfc4fUDMoZ8Zyarg/5ft3DN" +
          "1HNWWbPUnXOnQZYOX9dTLF35YvBbG7BCL7CY8flREgBEV5KwopbFgzEEzUha7eXKBq" +
          "rEdj7fNgBaThN6m8dXorZRzkNnCGM0ecr4I3WB4PCwm";
      String key = secretString.substring(18, 42);
      String value = secretString.replace(key, "");
      
      log.debug("key=" + key);
      log.debug("value=" + value);
      
      String str = new String(CryptoUtils.decrypt(Base64.decodeBase64(key.getBytes()), Base64.decodeBase64(value.getBytes())));
      log.debug("value2=" + str);
      
      String key2 = str.substring(11, 35);
      log.debug("key2=" + key2);
      String value2 = str.replace(key2, "");
      
      log.debug("value3=" + value2);
      
      String deviceIdStr = new String(CryptoUtils.decrypt(Base64.decodeBase64(key2.getBytes()), Base64.decodeBase64(value2.getBytes())));
      log.debug("value4=" + deviceIdStr);

      showToast("value=" + deviceIdStr);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void parseUserSample() {
    String json = "{\n    \"rTime\": \" 耗时：39 毫秒\",\n    \"rCode\": \"100\"," +
        "\n    \"user\": {\n        \"userRegisterTime\": {" +
        "\n            \"time\": 1432475326959,\n            \"minutes\": 48," +
        "\n            \"seconds\": 46,\n            \"hours\": 21," +
        "\n            \"month\": 4,\n            \"year\": 115," +
        "\n            \"timezoneOffset\": -480,\n            \"day\": 0," +
        "\n            \"date\": 24\n        },\n        " +
        "\"interestSmallCategoryCount\": 0,\n        " +
        "\"userExp\": 0,\n        \"userCity\": \"\"," +
        "\n        \"userPassword\": \"<password>\",\n        \"userPhoto\": \"\"," +
        "\n        \"isAddFriend\": 0,\n        \"offerList\": []," +
        "\n        \"userStreet\": \"\",\n        \"userPrope\": 0," +
        "\n        \"userCountry\": \"\",\n        \"userId\": 4," +
        "\n        \"interestUserCount\": 0,\n        " +
        "\"userPhone\": \"13800000000\",\n        \"userSpecialLv\": 0," +
        "\n        \"isInterest\": 0,\n        \"userArea\": \"\"," +
        "\n        \"userSpecial\": 0,\n        \"postOfferOFFCount\": 0," +
        "\n        \"userPostCount\": 0,\n        \"userAuthor\": 0," +
        "\n        \"postOfferCount\": 0,\n        \"userClass\": 0," +
        "\n        \"userHonesLv\": 0,\n        \"userNickname\": \"示例用户\"," +
        "\n        \"userWeixinToken\": \"\",\n        \"corpDetail\": \"\"," +
        "\n        \"postSmallCategoryCount\": 0,\n        \"firstOffer\": null," +
        "\n        \"userLastLoginTime\": null,\n        \"userProvince\": \"\"," +
        "\n        \"userSex\": 0,\n        \"userCorporation\": null," +
        "\n        \"userCoName\": \"\"\n    }\n}";
    Gson gson = new Gson();
    com.wx.jyh.stone.model.User user = gson.fromJson(json, com.wx.jyh.stone.model.User.class);

    log.debug("userRegisterTime=" + user.user.userRegisterTime.minutes);
    log.debug("userNickname=" + user.user.userNickname);
  }

  void checkForUpdate(int newCode) {
    int currCode = 0;
    try {
      PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
      currCode = info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    if (newCode > currCode) {
      new AlertDialog.Builder(this).setTitle("version " + newCode).setMessage("发现新版本，是否更新？")
          .setPositiveButton(android.R.string.ok,
              new MainUpdateDialogListener(this))
          .setNegativeButton(android.R.string.cancel, null)
          .create().show();
    }
  }

  ProgressDialog progressDialog;

  class UpdateDownloadCallback extends RequestCallBack<File> {

    String savePath;

    public UpdateDownloadCallback(String savePath) {
      this.savePath = savePath;
    }

    @Override
    public void onStart() {
      log.debug("onStart");
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.setProgress((int) (current * 100 / total));
      }
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
      log.debug("onSuccess");
      moveTaskToBack(false);
      new Handler().postDelayed(new UpdateInstallRunnable(this), 100);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
      log.debug("onFailure");
    }

    @Override
    public void onCancelled() {
      log.debug("onCancelled");
    }
  }

  protected Dialog createProgressDialog() {
    progressDialog = new ProgressDialog(this);
    progressDialog.setTitle("应用更新中");
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setIndeterminate(false);
    progressDialog.setCancelable(true);
    progressDialog.setMax(100);
    return progressDialog;
  }

  static void fetchGroups() {
    HXSDKHelper.getInstance().asyncFetchGroupsFromServer(new GroupsSyncCallback());
  }

  static void fetchContacts() {
    HXSDKHelper.getInstance().asyncFetchContactsFromServer(new ContactSyncCallback());
  }

  static void fetchBlackList() {
    HXSDKHelper.getInstance().asyncFetchBlackListFromServer(new BlackListSyncCallback());
  }

  /**
   * 联系人变化监听
   */
  public class ContactHandler implements EMContactListener {
    final MainActivity activity = MainActivity.this;

    @Override
    public void onContactAdded(List<String> usernameList) {
      // 保存增加的联系人
      Map<String, User> localUsers = DemoApplication.getInstance().getContactList();
      Map<String, User> toAddUsers = new HashMap<String, User>();
      for (String username : usernameList) {
        User user = buildUser(username);
        
        // 内存中没有的联系人存入数据库
        if (!localUsers.containsKey(username)) {
          userDao.saveContact(user);
        }
        toAddUsers.put(username, user);
      }
      localUsers.putAll(toAddUsers);
    }

    @Override
    public void onContactDeleted(final List<String> usernameList) {
      // 被删除
      Map<String, User> localUsers = DemoApplication.getInstance().getContactList();
      for (String username : usernameList) {
        localUsers.remove(username);
        userDao.deleteContact(username);
        inviteDao.deleteMessage(username);
      }
      runOnUiThread(new RemovedContactRunnable(this, usernameList));
    }

    @Override
    public void onContactInvited(String username, String reason) {
      
      // 删除此人之前的好友邀请
      List<InviteMessage> msgs = inviteDao.getMessagesList();
      
      for (InviteMessage inviteMessage : msgs) {
        if (inviteMessage.getGroupId() == null && inviteMessage.getFrom().equals(username)) {
          inviteDao.deleteMessage(username);
        }
      }
      InviteMessage msg = new InviteMessage();
      msg.setFrom(username);
      msg.setTime(System.currentTimeMillis());
      msg.setReason(reason);
      Log.d(TAG, username + "请求加你为好友,reason: " + reason);
      // 设置相应status
      msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
      onInviteReceived(msg);
    }

    @Override
    public void onContactAgreed(String username) {
      List<InviteMessage> msgs = inviteDao.getMessagesList();
      for (InviteMessage inviteMessage : msgs) {
        if (inviteMessage.getFrom().equals(username)) {
          return;
        }
      }
      InviteMessage msg = new InviteMessage();
      msg.setFrom(username);
      msg.setTime(System.currentTimeMillis());
      Log.d(TAG, username + "同意了你的好友请求");
      msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
      onInviteReceived(msg);

    }

    @Override
    public void onContactRefused(String username) {
      Log.d(username, username + "拒绝了你的好友请求");
    }

  }

  /**
   * 群组变动listener
   * 
   */
  public class GroupsRefresher implements EMGroupChangeListener {
    final MainActivity activity = MainActivity.this;

    @Override
    public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {

      boolean hasGroup = false;
      for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
        if (group.getGroupId().equals(groupId)) {
          hasGroup = true;
          break;
        }
      }
      if (!hasGroup)
        return;

      // 被邀请
      String inviteText = getResources().getString(R.string.Invite_you_to_join_a_group_chat);
      EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
      msg.setChatType(EMMessage.ChatType.GroupChat);
      msg.setFrom(inviter);
      msg.setTo(groupId);
      msg.setMsgId(UUID.randomUUID().toString());
      msg.addBody(new TextMessageBody(inviter + " " + inviteText));
      // 保存邀请消息
      EMChatManager.getInstance().saveMessage(msg);
      // 提醒新消息
      HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(msg);

      runOnUiThread(new RefreshGroupsTask(this));
    }


    @Override
    public void onInvitationAccpted(String groupId, String inviter, String reason) {

    }

    @Override
    public void onInvitationDeclined(String groupId, String invitee, String reason) {

    }

    @Override
    public void onUserRemoved(String groupId, String groupName) {
      runOnUiThread(new RefreshGroupsCatchingTask(this));
    }

    @Override
    public void onGroupDestroy(String groupId, String groupName) {
      // 群被解散
      runOnUiThread(new RefreshGroupsOnDestroyTask(this));
    }

    @Override
    public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
      // 用户申请加入群聊
      InviteMessage msg = new InviteMessage();
      msg.setFrom(applyer);
      msg.setTime(System.currentTimeMillis());
      msg.setGroupId(groupId);
      msg.setGroupName(groupName);
      msg.setReason(reason);
      Log.d(TAG, applyer + " 申请加入群聊：" + groupName);
      msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
      onInviteReceived(msg);
    }

    @Override
    public void onApplicationAccept(String groupId, String groupName, String accepter) {
      String agreedText = getResources().getString(R.string.Agreed_to_your_group_chat_application);
      // 加群申请被同意
      EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
      msg.setChatType(EMMessage.ChatType.GroupChat);
      msg.setFrom(accepter);
      msg.setTo(groupId);
      msg.setMsgId(UUID.randomUUID().toString());
      msg.addBody(new TextMessageBody(accepter + " " + agreedText));
      // 保存同意消息
      EMChatManager.getInstance().saveMessage(msg);
      // 提醒新消息
      HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(msg);

      runOnUiThread(new RefreshGroupsOnAcceptTask(this));

    }

    @Override
    public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
      // 加群申请被拒绝
    }

  }

  static void assignHeader(String username, User user) {
    String headerName = null;
    if (!TextUtils.isEmpty(user.getNick())) {
      headerName = user.getNick();
    } else {
      headerName = user.getUsername();
    }
    if (username.equals("item_new_friends")) {
      user.setHeader("");
    } else if (Character.isDigit(headerName.charAt(0))) {
      user.setHeader("#");
    } else {
      user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
          .toUpperCase());
      char header = user.getHeader().toLowerCase().charAt(0);
      if (header < 'a' || header > 'z') {
        user.setHeader("#");
      }
    }
  }

}
