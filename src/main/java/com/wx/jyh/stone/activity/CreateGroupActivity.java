/*
 * Builds a contact list for group creation from the fixed string array R.array.date, sorts it with
 * ContactComparator and shows it beside a side bar of index letters. Each contact's sort letter is
 * the first letter of its name's pinyin, or "#" when that letter is not A–Z. The side bar lists
 * each distinct upper-case sort letter once, in the order the sorted contacts give.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.contact.ContactAdapter;
import com.wx.jyh.stone.contact.ContactComparator;
import com.wx.jyh.stone.contact.ContactItem;
import com.wx.jyh.stone.contact.PinyinHelper;
import com.wx.jyh.stone.contact.SideBar;
import com.wx.xframework.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreateGroupActivity extends BaseTitleActivity {

    @ViewInject(R.id.et_group_name)
    private EditText groupNameInput;
    @ViewInject(R.id.lv_contact)
    ListView contactList;

    @ViewInject(R.id.sidrbar)
    private SideBar sideBar;

    @ViewInject(R.id.dialog)
    private TextView dialog;

    ContactAdapter contactAdapter;

    private List<ContactItem> contacts;
    private PinyinHelper pinyinHelper;
    private ContactComparator contactComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
    }

    @Override
    protected void setupViews(View contentView) {
        ViewUtils.inject(this, contentView);
        setTitle("创建群");
        setRightText(R.string.create_group);

        pinyinHelper = PinyinHelper.getInstance();
        contactComparator = new ContactComparator();
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBarListener(this));
        contactList.setOnItemClickListener(new ContactItemClickListener(this));
        contacts = buildContacts(getResources().getStringArray(R.array.date));
        Collections.sort(contacts, contactComparator);
        contactAdapter = new ContactAdapter(this, contacts);
        ArrayList<String> source = new ArrayList<String>();
        // Letters are collected after sorting, so the side bar's order follows ContactComparator.
        // For example, sorted letters A, A, C give A, C.
        for (int i = 0; i < contacts.size(); i++) {

            // 得到拼音首字母
            char character = contacts.get(i).getSortLetter().toUpperCase()
                    .charAt(0);
            if (!source.contains(character + "")) {
                source.add(character + "");
            }
        }
        String[] letters = source.toArray(new String[source.size()]);
        sideBar.setLetters(letters);

        contactList.setAdapter(contactAdapter);

    }

    private List<ContactItem> buildContacts(String[] names) {
        List<ContactItem> contacts = new ArrayList<ContactItem>();
        for (int i = 0; i < names.length; i++) {
            ContactItem contact = new ContactItem();
            contact.setNickname(names[i]);

            // toPinyin must return at least one character, or substring(0, 1) throws.
            String pinyin = pinyinHelper.toPinyin(names[i])
                    .substring(0, 1).toUpperCase();

            // Anything outside A–Z after upper-casing, such as a digit, is filed under "#".
            if (pinyin.matches("[A-Z]")) {
                contact.setSortLetter(pinyin.toUpperCase());
            } else {
                contact.setSortLetter("#");
            }
            contacts.add(contact);

        }
        return contacts;
    }
}
