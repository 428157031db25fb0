// Stand-in for the offerwall SDK core: one offer's detail for the user.
package offerwall.sdk.core;

import android.content.Context;

public class ViewSdkRequester {
    private final Context context;
    private final ViewSdkListener listener;

    public ViewSdkRequester(Context context, ViewSdkListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** A completed offer, or a daily one done today, comes back as complete. */
    public void requestView(UserInfo userInfo, String appKey) {
        int code = OfferStore.check(context, userInfo, appKey);
        if (code == ErrorMessageHelper.NO_USER || code == ErrorMessageHelper.REMOVED) {
            String message = new ErrorMessageHelper(context).getMessage(code, null);
            OfferStore.post(() -> listener.onError(code, message));
            return;
        }
        OfferInfo offer = OfferStore.find(context, userInfo.getUserKey(), appKey);
        DetailData detail = new DetailData(offer, userInfo.getConfig().getThemeColor(),
                "1".equals(offer.getStatus()) ? 1 : 0, code != 0, OfferStore.section("option").optString("currency"));
        OfferStore.post(() -> listener.onSuccess(detail));
    }
}
