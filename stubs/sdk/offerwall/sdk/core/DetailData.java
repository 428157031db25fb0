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

    private JSONObject j() {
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
    public String getPremiumTitle() { return j().optString("title"); }
    public String getSubTitle() { return j().optString("subTitle"); }
    public int getCategory() { return j().optInt("category"); }
    public String getCategoryName() { return OfferStore.categoryName(getCategory()); }
    public String getAdType() { return OfferStore.AD_TYPES[getCategory() % OfferStore.AD_TYPES.length]; }
    public boolean isPremium() { return j().optBoolean("featured"); }
    public String getImageUrl() { return j().optString("imageUrl"); }
    public String getIconUrl() { return j().optString("iconUrl"); }
    public String getAppPackage() { return j().optString("appPackage"); }
    public String getWarning() { return j().optString("warning"); }
    public String getJoinText() { return j().optString("joinText"); }
    public String getConfirmText() { return j().optString("confirmText"); }
    public int getReward() { return j().optInt("reward"); }
    public String getRewardUnit() { return rewardUnit; }
    public int getThemeColor() { return themeColor; }
    /** 0: not joined, 1: joined. */
    public int getTryStatus() { return tryStatus; }
    /** Completed, or done for today when daily. */
    public boolean isComplete() { return complete; }
}
