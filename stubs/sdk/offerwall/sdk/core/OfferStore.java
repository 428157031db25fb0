// Stand-in for the offerwall SDK core: serves the offers of offers.json and keeps each user's state.
package offerwall.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;

final class OfferStore {
    static final String[] AD_TYPES = {"", "CPI", "CPE", "CPS", "CPC", "CPA", "CPM"};
    private static JSONObject data;

    private OfferStore() {
    }

    static synchronized JSONObject data() throws JSONException {
        if (data == null) {
            InputStream in = OfferStore.class.getResourceAsStream("offers.json");
            if (in == null) throw new JSONException("offers.json not found");
            try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                data = new JSONObject(scanner.hasNext() ? scanner.next() : "");
            }
        }
        return data;
    }

    static JSONObject section(String name) {
        try {
            JSONObject section = data().optJSONObject(name);
            return section != null ? section : new JSONObject();
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    static String categoryName(int category) {
        try {
            JSONArray names = data().optJSONArray("categories");
            return names != null ? names.optString(category) : "";
        } catch (JSONException e) {
            return "";
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static String text(Context context, String name, Object... args) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()), args);
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("offerwall_sdk_core", Context.MODE_PRIVATE);
    }

    /** set: "tried" or "completed". */
    static boolean has(Context context, String user, String set, String appKey) {
        return prefs(context).getStringSet(user + "." + set, Collections.<String>emptySet()).contains(appKey);
    }

    static void mark(Context context, String user, String set, String appKey, boolean on) {
        Set<String> values = new HashSet<>(prefs(context).getStringSet(user + "." + set, Collections.<String>emptySet()));
        if (on) values.add(appKey); else values.remove(appKey);
        prefs(context).edit().putStringSet(user + "." + set, values).apply();
    }

    static boolean isDaily(Context context, String user, String appKey) {
        return today().equals(prefs(context).getString(user + ".daily." + appKey, null));
    }

    static void markDaily(Context context, String user, String appKey) {
        prefs(context).edit().putString(user + ".daily." + appKey, today()).apply();
    }

    /** Offers the user has not completed (a daily offer: not today), with the user's status. */
    static ArrayList<OfferInfo> offers(Context context, String user) throws JSONException {
        ArrayList<OfferInfo> list = new ArrayList<>();
        JSONArray offers = data().getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            String appKey = offers.getJSONObject(i).optString("appKey");
            if (!has(context, user, "completed", appKey) && !isDaily(context, user, appKey)) {
                list.add(new OfferInfo(offers.getJSONObject(i), has(context, user, "tried", appKey) ? "1" : "0"));
            }
        }
        return list;
    }

    static OfferInfo find(Context context, String user, String appKey) throws JSONException {
        JSONArray offers = data().getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            if (offers.getJSONObject(i).optString("appKey").equals(appKey)) {
                return new OfferInfo(offers.getJSONObject(i), has(context, user, "tried", appKey) ? "1" : "0");
            }
        }
        return null;
    }

    /**
     * Option category 0 or 1 keeps the first-list offers (offerType 1), 2 or 3 the others; a price above 0
     * keeps offers costing at most that price; chargeYn "Y" keeps the offers paid out as charge.
     */
    static boolean matches(OfferInfo offer, CategoryOption option) {
        if ((offer.getOfferType() == 1) != (option.getCategory() <= 1)) return false;
        if (!fits(offer, option.getPrice())) return false;
        return !"Y".equals(option.getChargeYn()) || offer.json.optBoolean("charge");
    }

    static boolean fits(OfferInfo offer, int price) {
        return price <= 0 || offer.json.optInt("price") <= price;
    }

    /** 0, or the error that stops the user from taking part in the offer. */
    static int check(Context context, UserInfo userInfo, String appKey) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserKey())) return ErrorMessageHelper.NO_USER;
        try {
            if (find(context, userInfo.getUserKey(), appKey) == null) return ErrorMessageHelper.REMOVED;
        } catch (JSONException e) {
            return ErrorMessageHelper.DATA;
        }
        if (has(context, userInfo.getUserKey(), "completed", appKey)) return ErrorMessageHelper.COMPLETED;
        if (isDaily(context, userInfo.getUserKey(), appKey)) return ErrorMessageHelper.DAILY;
        return 0;
    }

    static void addHistory(Context context, String user, JSONObject item) {
        try {
            JSONArray history = new JSONArray(prefs(context).getString(user + ".history", "[]"));
            history.put(item);
            prefs(context).edit().putString(user + ".history", history.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Newest first. */
    static ArrayList<HistoryItem> history(Context context, String user, boolean charge) throws JSONException {
        ArrayList<HistoryItem> list = new ArrayList<>();
        JSONArray history = new JSONArray(prefs(context).getString(user + ".history", "[]"));
        for (int i = history.length() - 1; i >= 0; i--) {
            if (history.getJSONObject(i).optBoolean("charge") == charge) list.add(new HistoryItem(history.getJSONObject(i)));
        }
        return list;
    }
}
