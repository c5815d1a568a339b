/*
 * Presents the contacts from the view-permission request of type 2 as a pinyin-sorted list with a
 * letter side bar and a search box, following the same flow as PermissionDotSeeActivity. Response
 * handling, side-bar touches, item clicks and typing are delegated to listener classes that
 * receive this activity. In check mode all contacts start ticked. Commit posts the ids of the
 * unticked ones through setSpecificViewPermission with false, and leaving via the back button
 * hands the ticked users to the caller as a JSON list.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.contact.ClearEditText;
import com.wx.jyh.stone.contact.ContactAdapter;
import com.wx.jyh.stone.contact.ContactComparator;
import com.wx.jyh.stone.contact.ContactItem;
import com.wx.jyh.stone.contact.PinyinHelper;
import com.wx.jyh.stone.contact.SideBar;
import com.wx.jyh.stone.model.Friend;
import com.wx.jyh.stone.model.GetPermission;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.xframework.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PermissionNotAllowOtherActivity extends BaseTitleActivity {

    ContactAdapter adapter;
    /**
     * 汉字转换成拼音的类
     */
    private PinyinHelper characterParser;
    List<ContactItem> contacts;
    ContactComparator pinyinComparator;

    private ClearEditText filterEdit;

    SideBar sideBar;
    private TextView dialogText;
    ListView listView;
    private boolean loaded;

    Response.ErrorListener errorListener = new PermissionNotAllowOtherErrorListener(this);
    /**
     * Initialised empty and never added to in this class, so the list-building branch of initViews
     * is skipped unless it was filled earlier.
     */
    ArrayList<Friend> friends = new ArrayList<>();
    Response.Listener<String> responseListener = new PermissionNotAllowOtherResponseListener(this);

    public static final String EXTRA_MODEL_TITLE = "extra_model_title";
    public static final String RESULT_USER_LIST = "result_user_list";
    public static final String EXTRA_MODEL_IS_CHECK = "extra_model_is_check";
    boolean checkMode;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_contact);
    }

    @Override
    protected void setupViews(View container) {
        ViewUtils.inject(this, container);
        // checkMode decides whether rows are checkable and whether the commit button appears; a
        // non-empty title extra replaces either title.
        checkMode = getIntent().getBooleanExtra(EXTRA_MODEL_IS_CHECK, false);
        String title = getIntent().getStringExtra(EXTRA_MODEL_TITLE);
        if (checkMode) {
            setTitle("@谁");
            setRightText(R.string.commit);
        } else {
            setTitle("通讯录");
        }
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        initViews();
        // initViews has already run before this request returns. The response listener builds the
        // list and then wires the filter box.
        ApiRequester.getViewPermission(TAG, 2, responseListener, errorListener);
    }

    @Override
    protected void onRightClick(View view) {
        // Commit only acts in check mode once an adapter exists; otherwise the tap is ignored.
        if (adapter != null && checkMode) {
            ArrayList<ContactItem> selectedItems = adapter.getSelectedItems();
            // All rows start ticked, so equal sizes mean no change. With 4 contacts and 1 ticked,
            // the 3 unticked ids are posted.
            if (selectedItems.size() == contacts.size()) {
                showToast("未提交任何数据");
                return;
            } else {
                ArrayList<String> userIds = new ArrayList<String>();
                for (ContactItem item : contacts) {
                    if (!selectedItems.contains(item)) {
                        userIds.add("" + item.getUser().userId);
                    }
                }
                // Unlike the dont-see screen, this goes through the specific permission call,
                // again with false.
                ApiRequester.setSpecificViewPermission(TAG, false, userIds,
                        new PermissionNotAllowOtherFinishListener(this), new PermissionNotAllowOtherNetErrorListener(this));
            }
        }
    }

    @Override
    protected boolean onLeftClick(View view) {
        // Only a non-empty selection becomes a result. Each ticked row's user object is put in a
        // raw list and encoded with Gson under RESULT_USER_LIST.
        if (adapter != null && checkMode) {
            ArrayList<ContactItem> items = adapter.getSelectedItems();
            ArrayList result = new ArrayList<>();
            for (ContactItem item : items) {
                result.add(item.getUser());
            }
            if (result.size() > 0) {
                setResult(RESULT_OK, new Intent()
                        .putExtra(RESULT_USER_LIST, new Gson().toJson(result)));
            }
        }
        return super.onLeftClick(view);
    }

    /**
     * The side bar, dialog text view and item click listener are wired on every call. The adapter
     * and search watcher are only set up when friends is non-empty.
     */
    private void initViews() {
        //实例化汉字转拼音类
        characterParser = PinyinHelper.getInstance();

        pinyinComparator = new ContactComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);

        sideBar.setOnTouchingLetterChangedListener(new PermissionNotAllowOtherSideBarListener(this));
        listView = (ListView) findViewById(R.id.country_lvcountry);
        listView.setOnItemClickListener(new PermissionNotAllowOtherItemClickListener(this));

        if (friends != null && friends.size() != 0) {
            contacts = new ArrayList<>();
            // 根据a-z进行排序源数据
            Collections.sort(contacts, pinyinComparator);
            adapter = new ContactAdapter(this, contacts);
            adapter.setCheckable(checkMode);
            // Selecting everything up front is what makes the unticked rows, not the ticked ones,
            // the set sent on commit.
            adapter.selectAll();

            // Builds the side-bar index from the first character of each sort letter, skipping
            // repeats: rows under B, B, #, C yield B, #, C.
            ArrayList<String> letters = new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++) {// 通讯录显示字母时候用到
                char headChar = contacts.get(i).getSortLetter().toUpperCase().charAt(0);
                if (!letters.contains("" + headChar)) {
                    letters.add("" + headChar);
                }
            }
            sideBar.setLetters(letters.toArray(new String[letters.size()]));
            listView.setAdapter(adapter);


            filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
            filterEdit.addTextChangedListener(new PermissionNotAllowOtherSearchWatcher(this));
        }
    }

    /**
     * 为ListView填充数据
     */
    List<ContactItem> toContactModels(ArrayList<GetPermission> friendList) {
        // Needs a non-null friend on each entry and a pinyin of at least one character, because
        // only its first character is taken.
        List<ContactItem> contactList = new ArrayList<>();
        for (int i = 0; i < friendList.size(); i++) {
            ContactItem item = new ContactItem();
            log.debug("friendList.get(i).friendUser=" + friendList.get(i).friend);
            item.setNickname(friendList.get(i).friend.userNickname);//获取userNickname
            item.setUser(friendList.get(i).friend);//获取friendUser
            log.info("friendList.get(i).friendUser.userNickname=" + friendList.get(i).friend.userNickname);

            String pinyin = characterParser.toPinyin(item.getNickname());

            // The first pinyin character, upper-cased, is kept only if it is a Latin letter. For
            // example w becomes W, while a leading digit or punctuation mark yields #.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                item.setSortLetter(sortString.toUpperCase());
            } else {
                item.setSortLetter("#");
            }

            contactList.add(item);
        }
        return contactList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    @SuppressWarnings("unchecked")
    void filterContacts(String filterStr) {
        // An empty query reuses contacts itself rather than a copy, so the sort below also
        // reorders the master list.
        List<ContactItem> filterDateList = new ArrayList<ContactItem>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = contacts;
        } else {
            filterDateList.clear();
            for (ContactItem sortModel : contacts) {
                String name = sortModel.getNickname();
                // A row matches when the query is a substring of the nickname or a prefix of its
                // pinyin; both checks are case-sensitive.
                if (name.indexOf(filterStr) != -1
                        || characterParser.toPinyin(name).startsWith(
                        filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Requires adapter and contacts to be set, which only happens once the list has been
        // built.
        adapter.setItems(filterDateList);
    }
}
