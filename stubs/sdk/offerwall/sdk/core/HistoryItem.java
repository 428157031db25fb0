// Stand-in for the offerwall SDK core: one entry of the user's point or charge history.
package offerwall.sdk.core;

import org.json.JSONObject;

public class HistoryItem {
    private final JSONObject json;

    HistoryItem(JSONObject json) {
        this.json = json;
    }

    public String getName() { return json.optString("name"); }
    public String getDetail() { return json.optString("detail"); }
    public String getDate() { return json.optString("date"); }
    public String getPoint() { return json.optString("point"); }
}
