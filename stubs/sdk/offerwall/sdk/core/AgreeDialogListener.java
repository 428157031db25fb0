// Stand-in for the offerwall SDK core: answer of the terms agreement dialog.
package offerwall.sdk.core;

public interface AgreeDialogListener {
    void onPositive();

    void onNegative();
}
