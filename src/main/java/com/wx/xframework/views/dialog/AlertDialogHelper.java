/*
 * Builds an alert dialog from the xdialog layout with a message, an optional icon and up to two
 * buttons. The nested builder writes straight into the views of the one dialog it creates in its
 * constructor, so each setter changes that instance, and create() only adjusts the button row
 * before returning it. Taps on the button areas go to OkClickListener or CancelClickListener,
 * which dismiss the dialog and then call the stored listener. The end of an animation instead
 * posts DismissRunnable, which picks the listener from the root view's tag.
 */
package com.wx.xframework.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wx.xframework.R;

public class AlertDialogHelper extends Dialog implements Animation.AnimationListener {

    private TextView contentView;

    private Button okButton;

    private Button cancelButton;

    /**
     * Package-private so the click listeners and DismissRunnable can call them; either may stay
     * null, and then a tap only dismisses.
     */
    DialogInterface.OnClickListener okListener;
    DialogInterface.OnClickListener cancelListener;

    private View okLayout;
    private View cancelLayout;
    private View divider;

    private ImageView iconView;


    /**
     * DismissRunnable reads this view's tag to choose between the two listeners.
     */
    View rootView;
    private LayoutInflater inflater;

    /**
     * Private, so dialogs come only from AlertDialogBuilder; init() runs here so every view exists
     * before a builder setter touches it.
     */
    private AlertDialogHelper(Context context) {
        super(context, R.style.XDialog);

        init();
    }

    private void init() {

        inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(R.layout.xdialog, null);
        setContentView(rootView);
        okButton = (Button) rootView.findViewById(R.id.btn_ok);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);

        // Both button areas start GONE; the button setters show them, and create() treats a
        // still-GONE cancel area as a one-button dialog.
        okLayout = rootView.findViewById(R.id.ll_ok);
        okLayout.setVisibility(View.GONE);
        cancelLayout = rootView.findViewById(R.id.ll_cancel);
        divider = rootView.findViewById(R.id.v_shuxian);
        cancelLayout.setVisibility(View.GONE);

        okLayout.setOnClickListener(new OkClickListener(this));
        cancelLayout.setOnClickListener(new CancelClickListener(this));

        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posting with a 10 ms delay runs the dismiss and listener call in a later message, after
        // this animation callback has returned.
        Handler handler = new Handler();
        handler.postDelayed(new DismissRunnable(this), 10);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    public static class AlertDialogBuilder {

        private AlertDialogHelper dialog;

        public AlertDialogBuilder(Context context) {
            dialog = new AlertDialogHelper(context);
        }

        public AlertDialogBuilder setTitle(String title) {

            return this;
        }

        public AlertDialogBuilder setTitle(int id) {

            return this;
        }

        public AlertDialogBuilder setMessage(String message) {

            dialog.contentView.setText(message);
            return this;
        }

        public AlertDialogBuilder setMessage(SpannableStringBuilder message) {

            dialog.contentView.setText(message);
            return this;
        }

        public AlertDialogBuilder setIcon(int ic) {

            dialog.iconView.setVisibility(View.VISIBLE);
            dialog.iconView.setImageResource(ic);
            return this;
        }

        public AlertDialogBuilder setMessage(int id) {

            dialog.contentView.setText(id);
            return this;
        }

        /**
         * Calling a button setter again replaces both its text and its listener; the int overloads
         * take a string resource id.
         */
        public AlertDialogBuilder setPositiveButton(int id, DialogInterface.OnClickListener l) {
            dialog.okLayout.setVisibility(View.VISIBLE);
            dialog.okButton.setText(id);
            dialog.okListener = l;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int id, DialogInterface.OnClickListener l) {
            dialog.cancelLayout.setVisibility(View.VISIBLE);
            dialog.cancelButton.setText(id);
            dialog.cancelListener = l;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener l) {
            dialog.okLayout.setVisibility(View.VISIBLE);
            dialog.okButton.setText(text);
            dialog.okListener = l;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener l) {
            dialog.cancelLayout.setVisibility(View.VISIBLE);
            dialog.cancelButton.setText(text);
            dialog.cancelListener = l;
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }
        public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        /**
         * Call this after the button setters: with no negative button, the positive area gets the
         * btn_xdialog background and the divider is hidden. It returns the builder's single
         * dialog, so a second create() gives the same instance.
         */
        public AlertDialogHelper create() {
            if (dialog.cancelLayout.getVisibility() == View.GONE) {
                dialog.okLayout.setBackgroundResource(R.drawable.btn_xdialog);
                dialog.divider.setVisibility(View.GONE);
            }
            return dialog;
        }
    }

}
