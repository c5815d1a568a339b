/*
 * Orders contacts by sort letter, with # after every letter, then by the nickname's pinyin
 * ignoring case; a missing letter counts as #.
 */
package com.wx.jyh.stone.contact;

import java.util.Comparator;

/**
 * 按排序字母排序（"#"排最后），同一字母内按昵称的拼音排序
 */
public class ContactComparator implements Comparator<ContactItem> {

    @Override
    public int compare(ContactItem o1, ContactItem o2) {
        String letter1 = o1.getSortLetter() == null ? "#" : o1.getSortLetter();
        String letter2 = o2.getSortLetter() == null ? "#" : o2.getSortLetter();
        if (!letter1.equals(letter2)) {
            if ("#".equals(letter1)) {
                return 1;
            }
            if ("#".equals(letter2)) {
                return -1;
            }
            return letter1.compareTo(letter2);
        }
        // Pinyin is recomputed on every comparison between two contacts that share a letter.
        PinyinHelper pinyinHelper = PinyinHelper.getInstance();
        return pinyinHelper.toPinyin(o1.getNickname()).compareToIgnoreCase(pinyinHelper.toPinyin(o2.getNickname()));
    }
}
