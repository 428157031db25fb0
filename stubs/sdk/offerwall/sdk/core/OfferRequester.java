// Stand-in for the offerwall SDK core: the offer list, joining (attp) and completing (comp) an offer.
package offerwall.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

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
        try {
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserKey())) {
                fail(new ErrorMessageHelper(context).getMessage(ErrorMessageHelper.NO_USER, null));
                return;
            }
            CategoryOption option = userInfo.getCategoryOption();
            boolean byOption = option != null && userInfo.getConfig().getDisplayType() == 3;
            final ArrayList<OfferInfo> list = new ArrayList<>();
            for (OfferInfo offer : OfferStore.offers(context, userInfo.getUserKey())) {
                if (byOption ? OfferStore.matches(offer, option) : category == 0 || offer.getCategory() == category) list.add(offer);
            }
            OfferStore.post(new Runnable() {
                @Override
                public void run() {
                    listener.onList(list, new ThemeConfig(OfferStore.section("theme")), new ThemeOption(OfferStore.section("option")));
                }
            });
        } catch (JSONException e) {
            fail(new ErrorMessageHelper(context).getMessage(ErrorMessageHelper.DATA, null));
        }
    }

    private void fail(final String message) {
        OfferStore.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(false, message);
            }
        });
    }

    private void error(final int code, final String appKey) {
        final String message = new ErrorMessageHelper(context).getMessage(code, null);
        OfferStore.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(code, message, appKey);
            }
        });
    }

    /** Joins the offer and answers with the page to open. */
    public void requestAttp(final UserInfo userInfo, final String appKey) {
        int code = OfferStore.check(context, userInfo, appKey);
        if (code != 0) {
            error(code, appKey);
            return;
        }
        try {
            final OfferInfo offer = OfferStore.find(context, userInfo.getUserKey(), appKey);
            OfferStore.mark(context, userInfo.getUserKey(), "tried", appKey, true);
            OfferStore.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccessAttp(offer.json.optString("url"), "appkey=" + appKey + "&usrkey=" + userInfo.getUserKey());
                }
            });
        } catch (JSONException e) {
            error(ErrorMessageHelper.DATA, appKey);
        }
    }

    /** Completes a joined offer: a daily one for today only; the reward goes to the user's history. */
    public void requestComp(UserInfo userInfo, final String appKey) {
        int code = OfferStore.check(context, userInfo, appKey);
        if (code == 0 && !OfferStore.has(context, userInfo.getUserKey(), "tried", appKey)) code = ErrorMessageHelper.NOT_JOINED;
        if (code != 0) {
            error(code, appKey);
            return;
        }
        try {
            String user = userInfo.getUserKey();
            OfferInfo offer = OfferStore.find(context, user, appKey);
            OfferStore.mark(context, user, "tried", appKey, false);
            if (offer.json.optBoolean("daily")) OfferStore.markDaily(context, user, appKey);
            else OfferStore.mark(context, user, "completed", appKey, true);
            String reward = ToastUtil.formatReward(offer.getReward(), OfferStore.section("option").optString("currency"));
            OfferStore.addHistory(context, user, new JSONObject()
                    .put("name", offer.getTitle().replace("|", ""))
                    .put("detail", offer.getSubTitle())
                    .put("date", new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.KOREA).format(new Date()))
                    .put("point", "+" + reward)
                    .put("charge", offer.json.optBoolean("charge")));
            final String message = OfferStore.text(context, "eltetec_offerwall_comp_success", reward);
            OfferStore.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccessComp(appKey, message);
                }
            });
        } catch (JSONException e) {
            error(ErrorMessageHelper.DATA, appKey);
        }
    }
}
