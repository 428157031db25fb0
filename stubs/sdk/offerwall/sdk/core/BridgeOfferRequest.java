// Stand-in for the offerwall SDK core: the offers of the shopping bridge for a price.
package offerwall.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;

import java.util.ArrayList;

public class BridgeOfferRequest {
    private final Context context;
    private final BridgeOfferCallback callback;

    public BridgeOfferRequest(Context context, BridgeOfferCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Offers the user can still do; a price above 0 keeps those costing at most that price. */
    public void request(UserInfo userInfo, int price) {
        int code = ErrorMessageHelper.NO_USER;
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserKey())) {
            try {
                final ArrayList<OfferInfo> list = new ArrayList<>();
                for (OfferInfo offer : OfferStore.offers(context, userInfo.getUserKey())) {
                    if (OfferStore.fits(offer, price)) list.add(offer);
                }
                OfferStore.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(list, new ThemeConfig(OfferStore.section("theme")), OfferStore.section("option").optString("currency"));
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
                callback.onFailure(errorCode, message);
            }
        });
    }
}
