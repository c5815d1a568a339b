/*
 * Text watcher on the category search box. After each non-empty edit it asks the server for small
 * categories matching the text within the current offer's big category. Replies go to the
 * activity's listeners.
 */
package com.wx.jyh.stone.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.wx.jyh.stone.network.http.ApiRequester;

/**
 * 监听分类搜索框文字变化, 在当前大类下搜索小类
 */
class SearchCategoryTextWatcher implements TextWatcher {

    final SearchCategoryActivity activity;

    SearchCategoryTextWatcher(SearchCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The full current text is sent, not the changed part. Typing "ab" sends a request for
        // "a", then one for "ab".
        String text = s.toString();
        // Clearing the box sends no request, so the list keeps its last results.
        if (!TextUtils.isEmpty(text)) {
            SearchCategoryActivity.log.debug("searchContent=" + text);
            // Always asks for page 1. activity.offer.bigCategory must be set before typing, or
            // this line throws.
            ApiRequester.searchSmallCategory(activity.TAG, activity.offer.bigCategory.bigCategoryId, text, 1,
                    activity.responseListener, activity.errorListener);
        }
    }
}
