// Stand-in for the offerwall SDK core: the offer list, joining (attp) and completing (comp) an offer.
package offerwall.sdk.core;

import android.content.Context;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OfferRequester {
    public interface Listener {
        /** The list could not be served. */
        void onResult(boolean success, String message);

        void onList(ArrayList<OfferInfo> list, ThemeConfig themeConfig, ThemeOption option);

        void onSuccessComp(String appkey, String message);

        void onSuccessAttp(String url, String referrer);

        void onError(int errorCode, String message, String appkey);
    }

    private final Context context;
    private final Listener listener;

    public OfferRequester(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Offers of one category (0: all), or of the user's CategoryOption when the display type is 3. */
    public void requestList(UserInfo userInfo, int category) {
        if (OfferStore.noUser(userInfo)) {
            String message = new ErrorMessageHelper(context).getMessage(ErrorMessageHelper.NO_USER, null);
            OfferStore.post(() -> listener.onResult(false, message));
            return;
        }
        CategoryOption option = userInfo.getCategoryOption();
        boolean byOption = option != null && userInfo.getConfig().getDisplayType() == 3;
        ArrayList<OfferInfo> list = new ArrayList<>();
        for (OfferInfo offer : OfferStore.offers(context, userInfo)) {
            if (byOption ? OfferStore.matches(offer, option) : category == 0 || offer.getCategory() == category) list.add(offer);
        }
        OfferStore.post(() -> listener.onList(list, new ThemeConfig(OfferStore.theme(userInfo.getUserKey())), new ThemeOption(OfferStore.section("option"))));
    }

    /** 0 when the user may go on, else the error is answered. */
    private int refused(int code, String appKey) {
        if (code != 0) {
            String message = new ErrorMessageHelper(context).getMessage(code, null);
            OfferStore.post(() -> listener.onError(code, message, appKey));
        }
        return code;
    }

    /** Joins the offer and answers with the page to open. */
    public void requestAttp(UserInfo userInfo, String appKey) {
        if (refused(OfferStore.check(context, userInfo, appKey), appKey) != 0) return;
        String url = OfferStore.find(context, userInfo.getUserKey(), appKey).json.optString("url");
        OfferStore.mark(context, userInfo.getUserKey(), "tried", appKey, true);
        OfferStore.post(() -> listener.onSuccessAttp(url, "appkey=" + appKey + "&usrkey=" + userInfo.getUserKey()));
    }

    /** Completes a joined offer: a daily one for today only; the reward goes to the user's history. */
    public void requestComp(UserInfo userInfo, String appKey) {
        if (refused(OfferStore.check(context, userInfo, appKey), appKey) != 0) return;
        String user = userInfo.getUserKey();
        OfferInfo offer = OfferStore.find(context, user, appKey);
        OfferStore.mark(context, user, "tried", appKey, false);
        if (offer.json.optBoolean("daily")) OfferStore.markDoneToday(context, user, appKey);
        else OfferStore.mark(context, user, "completed", appKey, true);
        String reward = ToastUtil.formatReward(offer.getReward(), OfferStore.section("option").optString("currency"));
        Map<String, Object> item = new HashMap<>();
        item.put("name", offer.getTitle());
        item.put("detail", offer.getSubTitle());
        item.put("date", new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.KOREA).format(new Date()));
        item.put("point", "+" + reward);
        item.put("charge", offer.json.optBoolean("charge"));
        OfferStore.addHistory(context, user, new JSONObject(item));
        String message = OfferStore.text(context, "eltetec_offerwall_comp_success", reward);
        OfferStore.post(() -> listener.onSuccessComp(appKey, message));
    }
}
