// Stand-in for the offerwall SDK core: result of BridgeOfferRequest.
package offerwall.sdk.core;

import java.util.ArrayList;

public interface BridgeOfferCallback {
    void onFailure(int rc, String rm);

    void onSuccess(ArrayList<OfferInfo> offerInfos, ThemeConfig themeConfig, String title);
}
