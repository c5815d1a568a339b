/*
 * Adds setListView to the contact SideBar, which links letter touches to a ListView through a
 * SectionIndexer.
 */
package com.wx.jyh.stone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 字母索引条（"#"、A–Z），触摸字母时把列表滚到该字母的第一项。
 */
public class SideBar extends com.wx.jyh.stone.contact.SideBar {

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListView(final ListView listView, final SectionIndexer indexer) {
        setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character is used, passed as its char code (for example "A" gives
                // 65). The indexer must accept chars as section numbers and return -1 when none
                // match.
                int position = indexer.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // Header rows come before the adapter items, so their count is added. With one
                    // header, adapter position 5 becomes list row 6.
                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
            }
        });
    }
}
