// Stand-in for the offerwall SDK core: one offer's detail for the user.
package offerwall.sdk.core;

import android.content.Context;

import org.json.JSONException;

public class ViewSdkRequester {
    private final Context context;
    private final ViewSdkListener listener;

    public ViewSdkRequester(Context context, ViewSdkListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestView(UserInfo userInfo, String appKey) {
        int code = OfferStore.check(context, userInfo, appKey);
        if (code == ErrorMessageHelper.NO_USER || code == ErrorMessageHelper.REMOVED || code == ErrorMessageHelper.DATA) {
            error(code);
            return;
        }
        try {
            String user = userInfo.getUserKey();
            OfferInfo offer = OfferStore.find(context, user, appKey);
            final DetailData detail = new DetailData(offer, userInfo.getConfig().getThemeColor(),
                    "1".equals(offer.getStatus()) ? 1 : 0, code != 0, OfferStore.section("option").optString("currency"));
            OfferStore.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(detail);
                }
            });
        } catch (JSONException e) {
            error(ErrorMessageHelper.DATA);
        }
    }

    private void error(final int code) {
        final String message = new ErrorMessageHelper(context).getMessage(code, null);
        OfferStore.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(code, message);
            }
        });
    }
}
