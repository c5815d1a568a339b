/*
 * Text watcher for the second register step's nickname field. After each edit it re-runs the
 * fragment's checkInput with false and enables commitButton from the result.
 */
package com.wx.jyh.stone.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the nickname of the second register step; re-checks the step silently and enables the
 * commit button only when it is valid.
 */
class NicknameTextWatcher implements TextWatcher {
    /**
     * The fragment's commitButton and checkInput are reached directly from this package.
     */
    final RegisterActivity.RegisterStepSecondFragment fragment;

    NicknameTextWatcher(RegisterActivity.RegisterStepSecondFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, including setText calls, so the button mirrors the latest
        // check.
        fragment.commitButton.setEnabled(fragment.checkInput(false));
    }
}
