/*
 * One text watcher used by both the login screen and the first register step. afterTextChanged
 * re-runs the owner's checkInput with false and enables that owner's button from the result.
 */
package com.wx.jyh.stone.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the login (or first register step) fields silently after each edit and enables the
 * commit button only when they are valid.
 */
class LoginTextWatcher implements TextWatcher {
    /**
     * Exactly one of activity and fragment is non-null, set by whichever constructor was used.
     */
    final LoginActivity activity;
    final RegisterActivity.RegisterStepFirstFragment fragment;

    LoginTextWatcher(LoginActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    LoginTextWatcher(RegisterActivity.RegisterStepFirstFragment fragment) {
        this.activity = null;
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
        // Tests activity only, so a watcher built for the fragment always takes the else branch.
        if (activity != null) {
            activity.commitButton.setEnabled(activity.checkInput(false));
        } else {
            // The register step toggles nextStepButton, not a commit button.
            fragment.nextStepButton.setEnabled(fragment.checkInput(false));
        }
    }
}
