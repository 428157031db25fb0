// Stand-in for the offerwall SDK core: the error codes of the core and their messages.
package offerwall.sdk.core;

import android.content.Context;
import android.text.TextUtils;

public class ErrorMessageHelper {
    /** The offer is no longer served. */
    public static final int REMOVED = 100;
    /** The offer's daily limit is used up for today. */
    public static final int DAILY = 200;
    /** The user has already completed the offer. */
    public static final int COMPLETED = 300;
    /** Completion asked for before joining. */
    public static final int NOT_JOINED = 400;
    /** No user key. */
    public static final int NO_USER = 500;
    /** The offer data could not be read. */
    public static final int DATA = 900;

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
            case NOT_JOINED: return OfferStore.text(context, "eltetec_error_not_joined");
            case NO_USER: return OfferStore.text(context, "eltetec_error_user_info_fail");
            case DATA: return OfferStore.text(context, "eltetec_offerwall_info_not_found");
            default: return TextUtils.isEmpty(message) ? OfferStore.text(context, "eltetec_error_unknown", code) : message;
        }
    }
}
