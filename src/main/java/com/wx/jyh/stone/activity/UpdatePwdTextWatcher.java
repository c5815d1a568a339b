/*
 * Text watcher for the change-password fields. Only afterTextChanged acts: it re-runs checkValid
 * with false and sets the commit button from the result.
 */
package com.wx.jyh.stone.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-validates the fields silently after each edit and enables the commit button only when they
 * are valid.
 */
class UpdatePwdTextWatcher implements TextWatcher {
    /**
     * checkValid and commitButton are used directly from this package.
     */
    final UpdatePwdActivity activity;

    UpdatePwdTextWatcher(UpdatePwdActivity activity) {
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
        // Fires on programmatic changes too, so the button follows every text change.
        activity.commitButton.setEnabled(activity.checkValid(false));
    }
}
