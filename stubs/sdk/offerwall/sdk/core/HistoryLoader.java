// Stand-in for the offerwall SDK core: the user's point history, or the history of rewards paid out as charge.
package offerwall.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;

import java.util.ArrayList;

public class HistoryLoader {
    public interface HistoryCallback {
        void onError(int errorCode, String message);

        void onSuccess(ArrayList<HistoryItem> history);
    }

    private final Context context;
    private final HistoryCallback callback;

    public HistoryLoader(Context context, HistoryCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void request(UserInfo userInfo, boolean isPoint) {
        int code = ErrorMessageHelper.NO_USER;
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserKey())) {
            try {
                final ArrayList<HistoryItem> history = OfferStore.history(context, userInfo.getUserKey(), !isPoint);
                OfferStore.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(history);
                    }
                });
                return;
            } catch (JSONException e) {
                code = ErrorMessageHelper.DATA;
            }
        }
        final int errorCode = code;
        final String message = new ErrorMessageHelper(context).getMessage(code, null);
        OfferStore.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorCode, message);
            }
        });
    }
}
