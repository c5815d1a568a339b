/*
 * Checks on every global layout whether the soft keyboard is up, by comparing the root view's
 * height with the visible window frame. It keeps the activity's keyboardShown flag and the
 * right-hand button text in step with the result.
 */
package com.wx.jyh.stone.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.wx.jyh.stone.R;

/**
 * 根据软键盘的弹出或收起切换右侧按钮的文字
 */
class SearchCategoryKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final SearchCategoryActivity activity;
    final View view;

    SearchCategoryKeyboardListener(SearchCategoryActivity activity, View view) {
        this.activity = activity;
        this.view = view;

    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int screenHeight = view.getRootView().getHeight();
        // For example, a root 1920 high with a visible frame from 50 to 1100 gives 1920 - 1050 =
        // 870, so the keyboard counts as shown. A frame from 50 to 1920 gives 50, so it counts as
        // hidden. A difference of exactly 200 matches neither branch and changes nothing. The flag
        // checks mean the text is set only when the state changes.
        int heightDifference = screenHeight - (r.bottom - r.top);

        // 高度差超过200视为软键盘已弹出
        if ((heightDifference > 200) && !activity.keyboardShown) {
            activity.keyboardShown = true;
            // The exit string is shown while the keyboard is up, and the platform cancel string
            // once it hides.
            activity.setRightText(R.string.exit);

        } else if ((heightDifference < 200) && activity.keyboardShown){
            activity.keyboardShown = false;
            activity.setRightText(android.R.string.cancel);
        }
    }
}
