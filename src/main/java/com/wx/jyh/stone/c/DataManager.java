/*
 * Keeps the session token and the logged-in user in memory, loading each from PrefsUtil on first
 * use and writing through on every set. It also stores friends, other users' profiles, category
 * lists, label categories, an upgrade version code and two notification counters, as Gson JSON or
 * number strings. The one instance is created eagerly and shared through getInstance. Lists are
 * parsed anew from preferences on each call, so callers get fresh objects and must save any change
 * back. The user getters treat a missing stored user as logged out and then return an empty string
 * or 0.
 */
package com.wx.jyh.stone.c;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wx.jyh.stone.model.BigCategory;
import com.wx.jyh.stone.model.Friend;
import com.wx.jyh.stone.model.LabelCategory;
import com.wx.jyh.stone.model.SmallCategoryColor;
import com.wx.jyh.stone.model.SmallCategoryTexture;
import com.wx.jyh.stone.model.User;
import com.wx.xframework.base.ClientApplication;
import com.wx.xframework.bitmap.PrefsUtil;

import java.util.ArrayList;

/*
 * 用户数据管理类，单例
 */
public class DataManager {
	
	//所有跟用户信息有关的操作,请放在注释范围内~......
	//********************************************************************************************
	
	//会话令牌，是一串字符
	private String token;
	
	//当前登录用户的数据，用户id，手机号的数据需要关注
	private User currentUser;
	
	//好友列表
	private static final String friendsKey = "pref_key_firends";
	
	//缓存的其他用户个人资料
	private static final String otherUserInfoKeyPrefix = "pref_key_other_user_info_";
	
	//全部大类记录
	private static final String bigCategoryListKey = "pref_key_big_category_list";
	
	//小类颜色记录
	private static final String smallCategoryColorListKey = "PREF_KEY_SMALL_CATEGORY_COLOR_LIST";
	
	//小类纹理记录
	private static final String smallCategoryTextureListKey = "PREF_KEY_SMALL_CATEGORY_TEXTURE_LIST";
	
	//所有识别标签类别
	private static final String labelCategoryListKey = "pref_key_label_category_list";
	
	//更新的版本号
	private static final String newVersionCodeKey = "pref_key_new_versionCode_";
	
	//标签关注
	private static final String labelCareKeyPrefix = "pref_key_labelcare_";
	
	//显示的新的申请加好计数
	private static final String addFriendKey = "pref_key_addfriend";

	/**
	 * Private, so the only instance is the one created below when the class loads.
	 */
	private DataManager() {
		
	}
	
	/**
	 * Built when the class loads; getInstance only returns it.
	 */
	private static DataManager instance = new DataManager();
	
	public static DataManager getInstance() {
		return instance;
	}

	public String getToken() {
		// While the cached token is null, each call reads preferences again.
		if (token == null) {
			token = PrefsUtil.getString(ClientApplication.getInstance(), "token");
		}
		return token;
	}

	public void setToken(String token) {
		// Cache and stored copy change together, so a later process start reads the same token.
		this.token = token;
		PrefsUtil.putString(ClientApplication.getInstance(), "token", token);
	}

	public User getUser() {
		
		// Parses the stored JSON into a User once and caches it; while the cache is null (nothing
		// stored, or after clearUser), each call parses again.
		if (currentUser == null) {
			String json = PrefsUtil.getString(ClientApplication.getInstance(), "key_user");
			Gson gson = new Gson();
			currentUser = gson.fromJson(json, User.class);
		}
		return currentUser;
	}

	public void setUser(User user) {
		
		// A user with a null or empty password takes the stored user's password, if one is stored,
		// so saving never clears it.
		if(user != null && (user.userPassword == null || user.userPassword.length() == 0) && getUser() != null){
			user.userPassword = DataManager.getInstance().getUser().userPassword;
		}
		
		// Caches this exact object, so later changes to it show through getUser until setUser
		// saves them.
		this.currentUser = user;
		PrefsUtil.putString(ClientApplication.getInstance(), "key_user", new Gson().toJson(user));
	}
	
	//获取当前登录用户的昵称，如果没有登录则返回空串
	public String getNickname() {
		String nickname = "";
		// isLoggedIn loads currentUser through getUser, so currentUser is non-null here; the same
		// holds in getPhone and getPassword.
		if(isLoggedIn()) {
			nickname = currentUser.userNickname;
		}
		return nickname;
	}

	//获取当前登录用户的电话号码
	public String getPhone() {
		String phone = "";
		if(isLoggedIn()) {
			phone = currentUser.userPhone;
		}
		return phone;
	}

	//获取当前登录用户的密码
	public String getPassword() {
		String password = "";
		if(isLoggedIn()) {
			password = currentUser.userPassword;
		}
		return password;
	}
	
	public int getUserId() {
		// 0 stands for no logged-in user.
		int userId = 0;
		if(isLoggedIn()) {
			userId = currentUser.userId;
		}
		return userId;
	}
	
	//判断是否是当前登录用户的id
	public boolean isCurrentUserId(String id) {
		Log.i("UpdateUserInfoActivity", "DataManager----------" + id + "asdad--------" + getUserId());
		// Compares the id as text, e.g. user 42 matches "42"; a null id gives false, and with
		// nobody logged in "0" matches.
		return (getUserId() + "").equalsIgnoreCase(id);
	}
	
	//判断用户是否已经登录了
	public boolean isLoggedIn() {
		// Goes through getUser, so it also fills the cached user from preferences.
		User user = getUser();
		return user != null;
	}
	
	public void setPassword(String psw) {
		// Does nothing when no user is stored; otherwise edits the cached user and persists it
		// through setUser.
		if(isLoggedIn()) {
			User user = getUser();
			user.userPassword = psw;
			setUser(user);
		}
	}
	
	//重置用户数据
	public void clearUser() {
	
		this.currentUser = null;
		// Clearing only the cache would not log out, since getUser would reload the stored JSON,
		// so key_user is overwritten too.
		PrefsUtil.putString(ClientApplication.getInstance(), "key_user", null);
	}
	
	public ArrayList<Friend> getFriends() {
		
		// Null before any save; isFriend and addFriend check for it.
		String json = PrefsUtil.getString(ClientApplication.getInstance(), friendsKey);
		Gson gson = new Gson();
		ArrayList<Friend> friends = gson.fromJson(json, new FriendListType().getType());
		return friends;
	}
	
	/**
	 * Subclassing TypeToken keeps the ArrayList<Friend> type at runtime, so Gson builds Friend
	 * elements instead of maps; the other list types below do the same.
	 */
	private class FriendListType extends TypeToken<ArrayList<Friend>> {}
	
	public void saveFriends(ArrayList<Friend> friends) {
		// A missing list is saved as an empty one, so no earlier user's friends stay.
		if (friends == null) {
			friends = new ArrayList<Friend>();
		}
		
		PrefsUtil.putString(ClientApplication.getInstance(), friendsKey, new Gson().toJson(friends));
	}
	
	/**
	 * Reads, maybe appends, and writes the whole list back; e.g. adding user 7 when 7 is already
	 * listed or is the current user rewrites the list unchanged.
	 */
	public void addFriend(User user) {
		
		Friend newFriend = new Friend();
		newFriend.friendUser = user;
		ArrayList<Friend> friends = getFriends();
		
		if (friends == null) {
			friends = new ArrayList<Friend>();
		}
		
		//判断是否有相同用户id，
		boolean hasFriend = false;
		for (Friend friend : friends) {
			// Assumes every stored friend has a non-null friendUser.
			if (friend.friendUser.userId == user.userId)  {
				hasFriend = true;
			}
		}
		
		//不能添加相同的好友，并且不能添加自己为好友
		if (hasFriend == false && (!isCurrentUserId("" + user.userId))) {
			friends.add(newFriend);
		}
		
		saveFriends(friends);
	}
	
	//判断id为 userId的用户是否已经是好友
	public boolean isFriend(int userId) {
		
		ArrayList<Friend> friends = getFriends();
		
		if (friends != null) {
			
			for (Friend friend : friends) {
				if (friend.friendUser.userId == userId) {
					return true;
				}
			}
			
			return false;
		} else {
			
			return false;
		}
	}
	
	public User getOtherUser(String userId) {
		
		// Each profile has its own key, the prefix plus the id, e.g. pref_key_other_user_info_15;
		// null if none was saved.
		String json = PrefsUtil.getString(ClientApplication.getInstance(), otherUserInfoKeyPrefix + userId);
		Gson gson = new Gson();
		User user = gson.fromJson(json, User.class);
		return user;
	}
	
	public void saveOtherUser(User user) {
		
		// Overwrites any earlier profile saved for the same id.
		PrefsUtil.putString(ClientApplication.getInstance(), otherUserInfoKeyPrefix + user.userId, new Gson().toJson(user));
	}
	
	//保存所有大分类的记录
	public void saveBigCategories(ArrayList<BigCategory> bigCategories) {
		// Null or empty lists are ignored, so an empty result keeps the last saved list.
		if (bigCategories == null || bigCategories.size() <= 0) {
			return;
		}
		
		PrefsUtil.putString(ClientApplication.getInstance(), bigCategoryListKey, new Gson().toJson(bigCategories));
	}
	
	//保存所有小分类颜色的记录
	public void saveSmallCategoryColors(ArrayList<SmallCategoryColor> smallCategoryColors) {
		// Same rule as saveBigCategories: null or empty leaves the stored list as it is.
		if (smallCategoryColors == null || smallCategoryColors.size() <= 0) {
			return;
		}
		
		PrefsUtil.putString(ClientApplication.getInstance(), smallCategoryColorListKey, new Gson().toJson(smallCategoryColors));
	}
	
	//保存所有小分类纹理的记录
	public void saveSmallCategoryTextures(ArrayList<SmallCategoryTexture> smallCategoryTextures) {
		// Same rule as saveBigCategories: null or empty leaves the stored list as it is.
		if (smallCategoryTextures == null || smallCategoryTextures.size() <= 0) {
			return;
		}
		
		PrefsUtil.putString(ClientApplication.getInstance(), smallCategoryTextureListKey, new Gson().toJson(smallCategoryTextures));
	}
	
	//获取可以用来搜索的大分类
	public ArrayList<BigCategory> getSearchableBigCategories() {
		
		ArrayList<BigCategory> allCategories = getBigCategories();
		ArrayList<BigCategory> searchableCategories = new ArrayList<BigCategory>();
		
		// Before big categories have been saved getBigCategories returns null, and none is
		// searchable.
		for(BigCategory bigCategory : allCategories == null ? new ArrayList<BigCategory>() : allCategories) {
			// Only a bigCategorySearch of exactly 1 marks a category searchable.
			if(bigCategory.bigCategorySearch == 1) {
				searchableCategories.add(bigCategory);
			}
		}
		
		return searchableCategories;
	}
	
	//获取全部小分类的颜色记录
	public ArrayList<SmallCategoryColor> getSmallCategoryColors() {
		
		String json = PrefsUtil.getString(ClientApplication.getInstance(),  smallCategoryColorListKey);
		Gson gson = new Gson();
		ArrayList<SmallCategoryColor> colors = gson.fromJson(json, new SmallCategoryColorListType().getType());
		// An empty list before the first save, as the storehouse adds its 全部 to it.
		return colors == null ? new ArrayList<SmallCategoryColor>() : colors;
	}
	
	private class SmallCategoryColorListType extends TypeToken<ArrayList<SmallCategoryColor>> {}
	
	//获取全部小分类的纹理记录
	public ArrayList<SmallCategoryTexture> getSmallCategoryTextures() {
		
		String json = PrefsUtil.getString(ClientApplication.getInstance(),  smallCategoryTextureListKey);
		Gson gson = new Gson();
		ArrayList<SmallCategoryTexture> textures = gson.fromJson(json, new SmallCategoryTextureListType().getType());
		// Never null, like getSmallCategoryColors.
		return textures == null ? new ArrayList<SmallCategoryTexture>() : textures;
	}
	private class SmallCategoryTextureListType extends TypeToken<ArrayList<SmallCategoryTexture>> {}
	
	//获取全部大分类的记录
	public ArrayList<BigCategory> getBigCategories() {
		
		String json = PrefsUtil.getString(ClientApplication.getInstance(),  bigCategoryListKey);
		Gson gson = new Gson();
		ArrayList<BigCategory> bigCategories = gson.fromJson(json, new BigCategoryListType().getType());
		// Null before any save; unlike the small-category getters, this one is not replaced by an
		// empty list.
		return bigCategories;
	}
	
	private class BigCategoryListType extends TypeToken<ArrayList<BigCategory>> {}
	
	/**
	 * Returns the first category with that id, or null when none matches or nothing is stored.
	 */
	public BigCategory getBigCategory(int id) {
		
		ArrayList<BigCategory> bigCategories = getBigCategories();
		if(bigCategories != null) {
			
			for(BigCategory bigCategory : bigCategories) {
				if(bigCategory.bigCategoryId == id) {
					return bigCategory;
				} 
			}
			
			return null;
			
		} else {
			return null;
		}

	}
	
	//保存所有标签类别的记录
	public void saveLabelCategories(ArrayList<LabelCategory> labelCategories) {
		// Same rule as saveBigCategories: null or empty leaves the stored list as it is.
		if (labelCategories == null || labelCategories.size() <= 0) {
			return;
		}
		
		PrefsUtil.putString(ClientApplication.getInstance(), labelCategoryListKey, new Gson().toJson(labelCategories));
	}
	
	//获取全部标签类别的记录
	public ArrayList<LabelCategory> getLabelCategories() {
		
		String json = PrefsUtil.getString(ClientApplication.getInstance(),  labelCategoryListKey);
		Gson gson = new Gson();
		ArrayList<LabelCategory> categories = gson.fromJson(json, new LabelCategoryListType().getType());
		// Null before any save.
		return categories;
	}
	
	private class LabelCategoryListType extends TypeToken<ArrayList<LabelCategory>> {}
	
	
	
	//获取可升级的版本号，未保存时返回0
	public int getNewVersionCode() {
		
		String code = PrefsUtil.getString(ClientApplication.getInstance(), newVersionCodeKey);
		// The code is stored as a decimal string, e.g. "35" gives 35; a non-numeric value makes
		// parseInt throw NumberFormatException.
		return code == null ? 0 : Integer.parseInt(code);
	}
	
	//设置可提升的版本号
	public void setNewVersionCode(int versionCode) {
		
		PrefsUtil.putString(ClientApplication.getInstance(), newVersionCodeKey, "" + versionCode);
		
	}
	
	//更新标签关注计数
	public void updateLabelCare(boolean increase, int labelId) {
		
		// true adds one to the stored count, e.g. 3 becomes 4; false resets it to 0 instead of
		// subtracting.
		if (increase) {
			
			int count = getLabelCare(labelId);
			PrefsUtil.putString(ClientApplication.getInstance(), labelCareKeyPrefix + labelId, "" + (count + 1));
		} else {
			
			PrefsUtil.putString(ClientApplication.getInstance(), labelCareKeyPrefix + labelId, "0");
		}

	}
	
	//获取收到的新标签关注的数目
	public int getLabelCare(int labelId) {
		
		// Each label has its own counter key, e.g. pref_key_labelcare_12; an unset key gives 0.
		String count = PrefsUtil.getString(ClientApplication.getInstance(), labelCareKeyPrefix + labelId);
		return count == null ? 0 : Integer.parseInt(count);
	}
	
	//更新申请加好友计数
	public void updateAddFriendCount(boolean increase) {
		
		// Same scheme as updateLabelCare, but with a single counter for all friend requests.
		if (increase) {
			
			int count = getAddFriendCount();
			PrefsUtil.putString(ClientApplication.getInstance(), addFriendKey, "" + (count + 1));
		} else {
			
			PrefsUtil.putString(ClientApplication.getInstance(), addFriendKey, "0");
		}

	}
	
	//获取收到的申请加好友数目
	public int getAddFriendCount() {
		
		String count = PrefsUtil.getString(ClientApplication.getInstance(), addFriendKey);
		return count == null ? 0 : Integer.parseInt(count);
	}
	
	//********************************************************************************************
}
