/*
 * Builds the bottom option dialogs used in this package from plain views. column makes a grey
 * vertical LinearLayout, and option makes a white row of centred text at least 48dp tall. add
 * appends a row, giving every row after the first a 1px top gap through which the grey shows as a
 * divider. bottomDialog places the column in a title-less, transparent, full-width window pinned
 * to the bottom. showChoices chains these for two options plus cancel, wrapping each listener so
 * the dialog closes before the caller's code runs.
 */
package com.wx.jyh.stone.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 本包对话框共用的界面：屏幕底部的一列选项。
 */
class DialogViews {

    static int dp(Context context, int value) {
        // Converts dp to pixels using the display density and truncates; 10dp at density 2.75
        // gives 27.5, which becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * 一行可点击的选项文字
     */
    static TextView option(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.parseColor("#333333"));
        view.setBackgroundColor(Color.WHITE);
        view.setMinHeight(dp(context, 48));
        return view;
    }

    /**
     * 底部弹出的对话框，内容为竖排的选项
     */
    static Dialog bottomDialog(Context context, LinearLayout content) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because window features can only be requested before
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent background removes the default dialog frame, so only the column's
            // own colours show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // Set after the content so the window spans the full screen width instead of the
            // default dialog width.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * 竖排的选项容器，选项之间有分隔线
     */
    static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#DDDDDD"));
        return layout;
    }

    /**
     * 两个选项加"取消"的底部对话框；点击选项先关闭对话框再转给其监听器
     */
    static void showChoices(Context context, String first, View.OnClickListener firstListener,
                            String second, View.OnClickListener secondListener) {
        LinearLayout content = column(context);
        Dialog dialog = bottomDialog(context, content);
        String[] texts = {first, second, "取消"};
        // texts and listeners are read by the same index, so they must stay the same length. The
        // null pairs with 取消, making that row dismiss only.
        View.OnClickListener[] listeners = {firstListener, secondListener, null};
        for (int i = 0; i < texts.length; i++) {
            TextView option = option(context, texts[i]);
            option.setOnClickListener(new DismissClickListener(dialog, listeners[i]));
            add(content, option);
        }
        dialog.show();
    }

    static void add(LinearLayout column, View option) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (column.getChildCount() > 0) {
            // 1 is raw pixels, not dp, and the grey column shows through this gap as the divider.
            // The first row gets no gap, so there is no line above it.
            params.topMargin = 1;
        }
        column.addView(option, params);
    }

    /**
     * 选项点击：先关闭对话框，再转给调用者的监听器（可为null）
     */
    static class DismissClickListener implements View.OnClickListener {
        final Dialog dialog;
        final View.OnClickListener listener;

        DismissClickListener(Dialog dialog, View.OnClickListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Dismisses first, so the dialog is already closed even if the listener throws or
            // opens another screen.
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }
}
