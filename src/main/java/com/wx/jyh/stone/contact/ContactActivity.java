/*
 * Contacts screen that turns the saved friends into ContactItems tagged with a pinyin initial,
 * sorts them, and shows them with a letter side bar and a text filter. Typing in the filter
 * rebuilds the visible list from the full contacts list and limits the side bar to the letters
 * still present. Touching a letter scrolls to its first row. In check mode, row taps toggle
 * selection in the adapter and the right title button returns the selected users; otherwise a tap
 * opens that user's profile.
 */
package com.wx.jyh.stone.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.activity.OtherUserActivity;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.model.Friend;
import com.wx.jyh.stone.model.User;
import com.wx.xframework.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录：列出已保存的好友，按拼音分组。可选模式（extra_model_is_check）下勾选好友，
 * 提交时以 result_user_list（User 的 JSON 数组）返回 RESULT_OK。
 */
public class ContactActivity extends BaseTitleActivity {

    public static final String EXTRA_MODEL_IS_CHECK = "extra_model_is_check";
    public static final String EXTRA_MODEL_TITLE = "extra_model_title";
    public static final String RESULT_USER_LIST = "result_user_list";

    private boolean checkMode;
    private PinyinHelper pinyinHelper;
    private ContactComparator comparator;
    /**
     * Full sorted list, built once in setupViews; filtering reads from it and never changes which
     * items it holds.
     */
    private List<ContactItem> contacts = new ArrayList<ContactItem>();
    private ContactAdapter adapter;
    private SideBar sideBar;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
    }

    @Override
    protected void setupViews(View container) {
        // A missing extra means browse mode, in which rows open profiles and no commit button is
        // shown.
        checkMode = getIntent().getBooleanExtra(EXTRA_MODEL_IS_CHECK, false);
        String title = getIntent().getStringExtra(EXTRA_MODEL_TITLE);
        setTitle(TextUtils.isEmpty(title) ? "通讯录" : title);
        if (checkMode) {
            setRightText(R.string.commit);
        }

        pinyinHelper = PinyinHelper.getInstance();
        comparator = new ContactComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setTextView((TextView) findViewById(R.id.dialog));
        sideBar.setOnTouchingLetterChangedListener(new LetterListener());
        listView = (ListView) findViewById(R.id.country_lvcountry);
        listView.setOnItemClickListener(new ItemClickListener());
        ClearEditText filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(new FilterWatcher());

        contacts = toContactItems(DataManager.getInstance().getFriends());
        // Sorting before updateLetters makes the side bar list its letters in list order, A to Z
        // with # last.
        Collections.sort(contacts, comparator);
        adapter = new ContactAdapter(this, contacts);
        adapter.setCheckable(checkMode);
        listView.setAdapter(adapter);
        updateLetters(contacts);
    }

    private List<ContactItem> toContactItems(ArrayList<Friend> friends) {
        List<ContactItem> list = new ArrayList<ContactItem>();
        if (friends == null) {
            return list;
        }
        for (Friend friend : friends) {
            // Friends without a user are skipped, so the list can be shorter than the friend list.
            if (friend.friendUser == null) {
                continue;
            }
            ContactItem item = new ContactItem();
            // A null nickname becomes empty, so the later contains and pinyin calls always get a
            // string.
            item.setNickname(friend.friendUser.userNickname == null ? "" : friend.friendUser.userNickname);
            item.setUser(friend.friendUser);
            String pinyin = pinyinHelper.toPinyin(item.getNickname());
            // The sort letter is the uppercased first pinyin character, and anything outside A–Z
            // becomes #: 张三 gives zhangsan and so Z, 123 gives #, and an empty nickname gives an
            // empty string and so #.
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
            item.setSortLetter(sortString.matches("[A-Z]") ? sortString : "#");
            list.add(item);
        }
        return list;
    }

    /**
     * 右侧字母条只显示列表中出现的字母
     */
    private void updateLetters(List<ContactItem> items) {
        ArrayList<String> letters = new ArrayList<String>();
        for (ContactItem item : items) {
            // Keeps only the first appearance of each letter, so the side bar follows the sorted
            // list order.
            if (!letters.contains(item.getSortLetter())) {
                letters.add(item.getSortLetter());
            }
        }
        sideBar.setLetters(letters.toArray(new String[letters.size()]));
    }

    private void filterContacts(String filterStr) {
        List<ContactItem> filtered;
        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter shows the full list again.
            filtered = contacts;
        } else {
            filtered = new ArrayList<ContactItem>();
            for (ContactItem item : contacts) {
                String name = item.getNickname();
                // A contact matches when its nickname contains the typed text or its full pinyin
                // starts with it. The pinyin is lowercase and the typed text is not changed, so
                // typing zhang finds 张三 by pinyin, while Zhang can only match through the nickname
                // itself.
                if (name.contains(filterStr) || pinyinHelper.toPinyin(name).startsWith(filterStr)) {
                    filtered.add(item);
                }
            }
        }
        // Re-sorting keeps each letter's rows together, which the adapter's first-row-of-group
        // test depends on.
        Collections.sort(filtered, comparator);
        adapter.setItems(filtered);
        updateLetters(filtered);
    }

    @Override
    protected void onRightClick(View view) {
        if (checkMode) {
            ArrayList<User> users = new ArrayList<User>();
            // Each selected item is reduced to its User and serialised with Gson as a JSON array;
            // an empty selection still returns RESULT_OK with an empty array.
            for (ContactItem item : adapter.getSelectedItems()) {
                users.add(item.getUser());
            }
            setResult(RESULT_OK, new Intent().putExtra(RESULT_USER_LIST, new Gson().toJson(users)));
            finish();
        }
    }

    private class LetterListener implements SideBar.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            // The letter's first char is the section value; -1 means the current, possibly
            // filtered, list has no such letter, and the list stays where it is.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                listView.setSelection(position);
            }
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (checkMode) {
                // Positions index the adapter's current items, so after filtering a tap still
                // toggles the row that was touched.
                adapter.toggle(position);
            } else {
                ContactItem item = (ContactItem) adapter.getItem(position);
                startActivity(new Intent(ContactActivity.this, OtherUserActivity.class)
                        .putExtra(OtherUserActivity.EXTRA_USER_ID, "" + item.getUser().userId));
            }
        }
    }

    private class FilterWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every keystroke refilters the full list.
            filterContacts(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
