// Stand-in for the offerwall SDK core: one offer of the data file, with the user's status.
package offerwall.sdk.core;

import org.json.JSONObject;

public class OfferInfo {
    final JSONObject json;
    private final String status;
    private final boolean keepTitleMarks;

    OfferInfo(JSONObject json, String status, boolean keepTitleMarks) {
        this.json = json;
        this.status = status;
        this.keepTitleMarks = keepTitleMarks;
    }

    public String getAppKey() { return json.optString("appKey"); }
    /** Featured titles mark the highlighted part with '|' (kept for premium layouts). */
    public String getTitle() { return keepTitleMarks ? json.optString("title") : json.optString("title").replace("|", ""); }
    public String getSubTitle() { return json.optString("subTitle"); }
    public String getFeaturedSubTitle() { return json.optString("featuredSubTitle"); }
    /** 1 CPI, 2 CPE, 3 CPS, 4 CPC, 5 CPA, 6 CPM. */
    public int getCategory() { return json.optInt("category"); }
    public String getCategoryName() { return OfferStore.categoryName(getCategory()); }
    /** 1: a first-list (join) offer of the bridge, 2: a second-list (shopping) offer. */
    public int getOfferType() { return json.optInt("offerType"); }
    public int getReward() { return json.optInt("reward"); }
    public String getIconUrl() { return json.optString("iconUrl"); }
    public String getImageUrl() { return json.optString("imageUrl"); }
    public boolean isFeatured() { return json.optBoolean("featured"); }
    /** "0": not joined yet, "1": joined, waiting for the completion check. */
    public String getStatus() { return status; }
}
