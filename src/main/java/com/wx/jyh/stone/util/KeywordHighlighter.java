package com.wx.jyh.stone.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 搜索结果中关键字高亮显示
 */
public class KeywordHighlighter {

    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FF9C00");

    /**
     * 把text设置到tv上，其中每处出现的keywords（不区分大小写）着色；text为null时清空，keywords为空时原样显示。
     */
    public static void highlight(TextView tv, String text, String keywords) {
        if (text == null) {
            tv.setText(null);
            return;
        }
        if (TextUtils.isEmpty(keywords)) {
            tv.setText(text);
            return;
        }
        SpannableString ss = new SpannableString(text);
        int length = keywords.length();
        int i = 0;
        while (i + length <= text.length()) {
            if (text.regionMatches(true, i, keywords, 0, length)) {
                ss.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), i, i + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i += length;
            } else {
                i++;
            }
        }
        tv.setText(ss);
    }
}
