/*
 * Fires a search each time the box settles on new, non-empty text. afterTextChanged compares the
 * field with the last keyword and saves the new one. It then sends three first-page searches, for
 * tags, users and needs, each answered by its own listener.
 */
package com.wx.jyh.stone.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.wx.jyh.stone.network.http.ApiRequester;

/**
 * 监听搜索框文字变化并且给相应请求
 */
class SearchTextWatcher implements TextWatcher {

    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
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
        // Empty text and a repeat of the current keyword are both skipped, so clearing the box or
        // an edit that ends on the same text sends nothing.
        if (!TextUtils.isEmpty(s.toString()) && !activity.searchInput.getText().toString().equals(activity.keyword)){
            activity.keyword = activity.searchInput.getText().toString();
            SearchActivity.log.debug("searchContent=" + activity.keyword);

            // These type codes pick the kind of search; each one is paired below with the listener
            // that stores that kind of result.
            String tagsType = "fl";
            String userType = "yh";
            String needType = "xq";

            // All three requests use page 1, the activity's TAG and its one errorListener. Their
            // responses can arrive in any order, since each listener writes only its own result
            // field.
            ApiRequester.mixedSearchByType(activity.TAG, activity.keyword, tagsType, 1, activity.tagsListener, activity.errorListener);
            ApiRequester.mixedSearchByType(activity.TAG, activity.keyword, userType, 1, activity.userListener, activity.errorListener);
            ApiRequester.mixedSearchByType(activity.TAG, activity.keyword, needType, 1, activity.needsListener, activity.errorListener);
        }
    }
}
