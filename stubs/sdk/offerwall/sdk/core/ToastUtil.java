// Stand-in for the offerwall SDK core: toasts, reward text and error classes.
package offerwall.sdk.core;

import android.content.Context;
import android.widget.Toast;

import java.text.DecimalFormat;

public class ToastUtil {
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showText(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** 12345 and "P" give "12,345P". */
    public static String formatReward(int reward, String currency) {
        return new DecimalFormat("#,##0").format(reward) + (currency == null ? "" : currency);
    }

    public static boolean isRemoveError(int code) {
        return code == ErrorMessageHelper.REMOVED;
    }

    public static boolean isDailyError(int code) {
        return code == ErrorMessageHelper.DAILY;
    }

    public static boolean isCompletedError(int code) {
        return code == ErrorMessageHelper.COMPLETED;
    }
}
