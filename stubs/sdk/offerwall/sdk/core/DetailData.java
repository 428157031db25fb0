// Stand-in for the offerwall SDK core: an offer's detail as the user sees it.
package offerwall.sdk.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class DetailData implements Serializable {
    private final String source;
    private transient JSONObject json;
    private final int themeColor, tryStatus;
    private final boolean complete;
    private final String rewardUnit;

    DetailData(OfferInfo offer, int themeColor, int tryStatus, boolean complete, String rewardUnit) {
        source = offer.json.toString();
        json = offer.json;
        this.themeColor = themeColor;
        this.tryStatus = tryStatus;
        this.complete = complete;
        this.rewardUnit = rewardUnit;
    }

    private JSONObject json() {
        if (json == null) {
            try {
                json = new JSONObject(source);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return json;
    }

    public String getTitle() { return getPremiumTitle().replace("|", ""); }
    public String getPremiumTitle() { return json().optString("title"); }
    public String getSubTitle() { return json().optString("subTitle"); }
    public int getCategory() { return json().optInt("category"); }
    public String getCategoryName() { return OfferStore.categoryName(getCategory()); }
    public String getAdType() { return OfferStore.AD_TYPES[getCategory() % OfferStore.AD_TYPES.length]; }
    public boolean isPremium() { return json().optBoolean("featured"); }
    public String getImageUrl() { return json().optString("imageUrl"); }
    public String getIconUrl() { return json().optString("iconUrl"); }
    public String getAppPackage() { return json().optString("appPackage"); }
    public String getWarning() { return json().optString("warning"); }
    public String getJoinText() { return json().optString("joinText"); }
    public String getConfirmText() { return json().optString("confirmText"); }
    public int getReward() { return json().optInt("reward"); }
    public String getRewardUnit() { return rewardUnit; }
    public int getThemeColor() { return themeColor; }
    /** 0: not joined, 1: joined. */
    public int getTryStatus() { return tryStatus; }
    /** Completed, or done for today when daily. */
    public boolean isComplete() { return complete; }
}
