// Stand-in for the offerwall SDK core: list options served with the offers.
package offerwall.sdk.core;

import org.json.JSONObject;

public class ThemeOption {
    private final String currency;

    ThemeOption(JSONObject json) {
        currency = json.optString("currency");
    }

    public String getCurrency() {
        return currency;
    }
}
