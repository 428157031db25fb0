// Stand-in for the offerwall SDK core: the terms agreement dialog.
package offerwall.sdk.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AgreeDialog {
    private final Context context;
    private final AgreeDialogListener listener;

    public AgreeDialog(Context context, AgreeDialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Resource ids; a title of 0 shows none. */
    public void open(int title, int message, int positive, int negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositive();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegative();
                    }
                });
        if (title != 0) builder.setTitle(title);
        builder.show();
    }
}
