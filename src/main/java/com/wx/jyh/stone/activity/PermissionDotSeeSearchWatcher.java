/*
 * Text watcher on PermissionDotSeeActivity's filter box. Every edit, deletions included, passes
 * the box's full current text to filterContacts, and the before and after hooks do nothing.
 */
package com.wx.jyh.stone.activity;

import android.text.Editable;
import android.text.TextWatcher;

class PermissionDotSeeSearchWatcher implements TextWatcher {

    final PermissionDotSeeActivity activity;

    PermissionDotSeeSearchWatcher(PermissionDotSeeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.filterContacts(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
