/*
 * Opens the soft keyboard on the comment field; onOfferUserClick posts it 100 ms after showing the
 * bar.
 */
package com.wx.jyh.stone.fragment;

import com.wx.xframework.bitmap.KeyboardUtils;

class ShowKeyboardRunnable implements Runnable{
    final PersonalFragment fragment;
    ShowKeyboardRunnable(PersonalFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void run() {
        KeyboardUtils.showKeyboard(fragment.commentEdit);
    }
}
