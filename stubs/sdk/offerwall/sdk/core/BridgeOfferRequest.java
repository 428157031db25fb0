// Stand-in for the offerwall SDK core: the offers of the shopping bridge for a price.
package offerwall.sdk.core;

import android.content.Context;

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
        if (OfferStore.noUser(userInfo)) {
            String message = new ErrorMessageHelper(context).getMessage(ErrorMessageHelper.NO_USER, null);
            OfferStore.post(() -> callback.onFailure(ErrorMessageHelper.NO_USER, message));
            return;
        }
        ArrayList<OfferInfo> list = new ArrayList<>();
        for (OfferInfo offer : OfferStore.offers(context, userInfo)) {
            if (OfferStore.fits(offer, price)) list.add(offer);
        }
        OfferStore.post(() -> callback.onSuccess(list, new ThemeConfig(OfferStore.theme(userInfo.getUserKey())), OfferStore.section("option").optString("currency")));
    }
}
