// Stand-in for the offerwall SDK core: the user's point history, or the history of rewards paid out as charge.
package offerwall.sdk.core;

import android.content.Context;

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
        if (OfferStore.noUser(userInfo)) {
            String message = new ErrorMessageHelper(context).getMessage(ErrorMessageHelper.NO_USER, null);
            OfferStore.post(() -> callback.onError(ErrorMessageHelper.NO_USER, message));
            return;
        }
        ArrayList<HistoryItem> history = OfferStore.history(context, userInfo.getUserKey(), !isPoint);
        OfferStore.post(() -> callback.onSuccess(history));
    }
}
