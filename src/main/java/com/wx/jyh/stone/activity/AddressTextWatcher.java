/*
 * Text watcher for the second register step's city field. Only afterTextChanged acts: each edit
 * re-runs the fragment's checkInput and copies the boolean into the commit button's enabled state.
 */
package com.wx.jyh.stone.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the city of the second register step; re-checks the step silently and enables the
 * commit button only when it is valid.
 */
class AddressTextWatcher implements TextWatcher {
    /**
     * The fragment's commitButton and checkInput are reached directly, so both must stay visible
     * to this package.
     */
    final RegisterActivity.RegisterStepSecondFragment fragment;

    AddressTextWatcher(RegisterActivity.RegisterStepSecondFragment fragment) {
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
        // Runs after every edit, including programmatic setText, so the button always mirrors the
        // latest check.
        fragment.commitButton.setEnabled(fragment.checkInput(false));
    }
}
