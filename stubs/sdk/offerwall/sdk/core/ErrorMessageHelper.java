// Stand-in for the offerwall SDK core: the error codes of the core and their messages.
package offerwall.sdk.core;

import android.content.Context;

public class ErrorMessageHelper {
    /** The offer is no longer served. */
    public static final int REMOVED = 100;
    /** The offer's daily limit is used up for today. */
    public static final int DAILY = 200;
    /** The user has already completed the offer. */
    public static final int COMPLETED = 300;
    /** No user key. */
    public static final int NO_USER = 500;

    private final Context context;

    public ErrorMessageHelper(Context context) {
        this.context = context;
    }

    /** The core's own message for a known code, else the given message. */
    public String getMessage(int code, String message) {
        switch (code) {
            case REMOVED: return OfferStore.text(context, "eltetec_error_removed");
            case DAILY: return OfferStore.text(context, "eltetec_error_daily");
            case COMPLETED: return OfferStore.text(context, "eltetec_error_completed");
            case NO_USER: return OfferStore.text(context, "eltetec_error_user_info_fail");
            default: return message;
        }
    }
}
