/*
 * Builds alert dialogs whose confirm button, and optional cancel button, call the caller's
 * View.OnClickListener directly. It also builds a non-cancellable dialog whose horizontal bar
 * fills from 0 to 100 in one second. buttons builds the AlertDialog and hooks up its buttons, and
 * show displays a dialog and hands it back.
 */
package com.fenvovik.tocsoda.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

public class DialogFactory {

    /** Not shown yet; the button runs the listener and leaves dismissing to it. */
    public static Dialog createDialog(Context context, String title, String message, View.OnClickListener listener) {
        return buttons(context, title, message, listener, null);
    }

    public static Dialog createSingleButtonDialog(Context context, String title, String message, View.OnClickListener listener) {
        return show(createDialog(context, title, message, listener));
    }

    public static Dialog createTwoButtonDialog(Context context, String title, String message, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        return show(buttons(context, title, message, okListener, cancelListener));
    }

    /** Shows a progress bar filling up; the listener hears the animation, its end included. */
    public static Dialog createProgressDialog(Activity activity, Animator.AnimatorListener listener) {
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(bar);
        dialog.show();
        // Nothing here dismisses this non-cancellable dialog, so the listener has to, for instance
        // in onAnimationEnd.
        ObjectAnimator animator = ObjectAnimator.ofInt(bar, "progress", 0, 100).setDuration(1000);
        animator.addListener(listener);
        animator.start();
        return dialog;
    }

    private static Dialog buttons(Context context, String title, String message, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // Back cannot close these dialogs. The buttons get null listeners here and are rehooked
        // below, because AlertDialog's own button handling dismisses after a click, while a
        // listener set on the button view does not.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("확인", null);
        if (cancelListener != null) {
            builder.setNegativeButton("취소", null);
        }
        AlertDialog dialog = builder.create();
        // create builds the content views; before it, getButton returns null and the next line
        // would throw.
        dialog.create();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(okListener);
        if (cancelListener != null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(cancelListener);
        }
        return dialog;
    }

    private static Dialog show(Dialog dialog) {
        dialog.show();
        return dialog;
    }
}
