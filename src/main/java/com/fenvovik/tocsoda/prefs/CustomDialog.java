/*
 * Exposes one DialogFactory through the static field factory. Because that factory's constructor
 * is private, callers obtain LoadingDialog objects through this shared instance.
 */
package com.fenvovik.tocsoda.prefs;

import android.app.Dialog;
import android.content.Context;

public final class CustomDialog extends Dialog {
    protected CustomDialog() {
        super(null);
    }

    public static final DialogFactory factory = new DialogFactory();

    // Creates a LoadingDialog for the given context.
    public static final class DialogFactory {
        private DialogFactory() {
        }

        public final LoadingDialog create(Context context) {
            return new LoadingDialog(context);
        }
    }
}
