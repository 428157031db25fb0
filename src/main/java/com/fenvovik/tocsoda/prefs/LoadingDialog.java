/*
 * A dialog that shows only a spinner on a transparent window; back presses and outside taps cannot
 * close it, so whoever shows it must dismiss it.
 */
package com.fenvovik.tocsoda.prefs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
