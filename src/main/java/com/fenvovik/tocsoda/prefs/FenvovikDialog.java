/*
 * A dialog that cannot be cancelled, with a transparent window, showing the fenvovik_dialog layout
 * with one message text and one confirm button. The setters return the dialog so calls can be
 * chained. Each setter does nothing if its view is missing from the layout. The confirm listener
 * is a Kotlin Function1 that receives the dialog, and the dialog does not dismiss itself.
 */
package com.fenvovik.tocsoda.prefs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenvovik.tocsoda.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FenvovikDialog extends Dialog {

    private TextView messageView;
    private Button confirmButton;

    public FenvovikDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        // Back presses and outside touches are both ignored, so only code such as the confirm
        // listener can close the dialog.
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            // With a transparent window background, only the inflated layout's own drawing shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View dialogView = getLayoutInflater().inflate(R.layout.fenvovik_dialog, null);
        messageView = dialogView.findViewById(R.id.message_view);
        confirmButton = dialogView.findViewById(R.id.confirm_button);
        setContentView(dialogView);
    }

    private static void invokeListener(Function1 listener, FenvovikDialog dialog, View view) {
        // The clicked view is dropped; the listener receives the dialog as its DialogInterface.
        listener.invoke(dialog);
    }

    public final FenvovikDialog setButtonText(String buttonTitle) {
        if (confirmButton != null) {
            confirmButton.setText(buttonTitle);
        }
        return this;
    }

    public final FenvovikDialog setOnConfirmListener(Function1<? super DialogInterface, Unit> listener) {
        if (confirmButton != null) {
            // Replaces any click listener set earlier on the button.
            confirmButton.setOnClickListener(view -> invokeListener(listener, FenvovikDialog.this, view));
        }
        return this;
    }

    public final FenvovikDialog setMessage(String message) {
        if (this.messageView != null) {
            messageView.setText(message);
        }
        return this;
    }
}
